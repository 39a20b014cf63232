/*
 * Wraps the libGDX asset manager for the game's four sounds and its UI skin. init queues them and
 * blocks until they are loaded. Every finishLoading then applies linear filtering to both skin
 * fonts' textures and to each texture of the skin atlas. The font and atlas getters go through
 * getUiSkin, which forces loading if the skin is not ready yet.
 */
package com.welsanix.linkydots.assets;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class AssetManager {
    private final com.badlogic.gdx.assets.AssetManager manager;

    public AssetManager() {
        manager = new com.badlogic.gdx.assets.AssetManager();
        // This registers the manager with libGDX so that managed textures can be reloaded through
        // it after the graphics context is lost.
        Texture.setAssetManager(manager);
    }

    public void init() {
        manager.load("data/levelup.wav", Sound.class);
        manager.load("data/select.wav", Sound.class);
        manager.load("data/proper.wav", Sound.class);
        manager.load("data/wrong.wav", Sound.class);

        manager.load("data/ui.json", Skin.class);

        finishLoading();
    }

    private void setFilters(){
        // Both fonts come from the skin, so these lines need the skin to be loaded, which
        // finishLoading ensures before it calls setFilters.
        getLargeFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        getMediumFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        for(Texture texture : getUiSkin().getAtlas().getTextures()){
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    public void clear(){
        manager.clear();
    }

    public void dispose(){
        manager.dispose();
    }

    public void finishLoading(){
        manager.finishLoading();
        setFilters();
    }

    public BitmapFont getLargeFont(){
        return getUiSkin().getFont("large-font");
    }

    public BitmapFont getMediumFont(){
        return getUiSkin().getFont("medium-font");
    }

    public Skin getUiSkin() {
        if(!manager.isLoaded("data/ui.json", Skin.class)){
            // This blocks until the queue is drained; if the skin was never queued, get still
            // throws.
            manager.finishLoading();
        }
        return manager.get("data/ui.json", Skin.class);
    }

    public TextureAtlas getAtlas() {
        return getUiSkin().getAtlas();
    }

    public Sound getLevelupSound() {
        // The sound getters do not force loading, so they throw if called before the sounds have
        // finished loading.
        return manager.get("data/levelup.wav", Sound.class);
    }

    public Sound getSelectSound() {
        return manager.get("data/select.wav", Sound.class);
    }

    public Sound getProperSound() {
        return manager.get("data/proper.wav", Sound.class);
    }

    public Sound getWrongSound() {
        return manager.get("data/wrong.wav", Sound.class);
    }
}
