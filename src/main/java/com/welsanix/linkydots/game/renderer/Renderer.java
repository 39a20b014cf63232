/*
 * Draws one frame of the game screen through a single SpriteBatch: background, grid lines, links,
 * circles, then the star, with fades driven by the game's and star's state progress. Cell size and
 * origin are cached from GridLayout by updateLayout, which must run after the layout changes and
 * before render, or everything is drawn with zero size. A horizontal offset, set from outside,
 * shifts everything except the background.
 */
package com.welsanix.linkydots.game.renderer;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.welsanix.linkydots.assets.AssetManager;
import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.Star;
import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Grid;
import com.welsanix.linkydots.game.model.grid.Link;

import java.util.ArrayList;

public class Renderer {

	private final SpriteBatch batch;
	private final Camera camera;
	
	private final TextureRegion[] lightTextures;
	private final TextureRegion[] glowTextures;
	private final TextureRegion[] lineTextures;
	private final TextureRegion[] pipeTextures;
	/**
	 * Indexed by a circle's required connections minus one, so only counts 1 to 8 can be drawn.
	 */
	private final TextureRegion[] numberTextures;
	private final TextureRegion[] linkTextures;
	private final TextureRegion[] starTextures;
	private final TextureRegion fieldTexture;
	private TextureRegion backgroundTexture;
	private final Game game;
	
	private final GridLayout gridLayout;
	/**
	 * Copies of the GridLayout values; they stay zero until updateLayout is called.
	 */
	private float gridX;
	private float gridY;
	private float fieldSize;
	
	/**
	 * Allocated once and reused every frame that has an offset.
	 */
	private final Matrix3 localTransform = new Matrix3();
	private final Matrix4 batchTransform = new Matrix4();
	
	/**
	 * Holds the batch transform from before the offset, so revertOffset can restore it.
	 */
	private final Matrix4 oldBatchTransform = new Matrix4();
	private float xOffset;
	
	public Renderer(final Game game, final Camera camera, final GridLayout gridLayout, AssetManager assetManager) {
		this.camera = camera;
		this.game = game;
		this.gridLayout = gridLayout;
		batch = new SpriteBatch();
		
		lightTextures = new TextureRegion[3];
		glowTextures = new TextureRegion[2];
		lineTextures = new TextureRegion[8];
		pipeTextures = new TextureRegion[6];
		numberTextures = new TextureRegion[8];
		linkTextures = new TextureRegion[2];
		starTextures = new TextureRegion[2];
		
		// Stretched into the thin bars that form the grid lines.
		fieldTexture = assetManager.getAtlas().findRegion("color-1");
		prepareAssets(assetManager);
	}
	
	private void prepareAssets(AssetManager assetManager) {
		TextureAtlas atlas = assetManager.getAtlas();
		for (int i=0; i<2; i++) {
			lineTextures[i] = atlas.findRegion("line-"+i);
		}
		for (int i=0; i<6; i++) {
			pipeTextures[i] = atlas.findRegion("pipe-"+i);
		}
		
		for (int i=0; i<3; i++) {
			lightTextures[i] = atlas.findRegion("light-"+i);
		}
		for (int i=0; i<2; i++) {
			glowTextures[i] = atlas.findRegion("glow-"+i);
		}
		for (int i=0; i<8; i++) {
			numberTextures[i] = atlas.findRegion("number-"+i);
		}
		for (int i=0; i<2; i++) {
			linkTextures[i] = atlas.findRegion("link-"+i);
		}
		for (int i=0; i<2; i++) {
			starTextures[i] = atlas.findRegion("star-"+i);
		}
		
		backgroundTexture = assetManager.getAtlas().findRegion("background");
	}
	
	/**
	 * Must follow GridLayout.updateLayout, since it only copies what that call computed.
	 */
	public void updateLayout() {
		gridX = gridLayout.getGridX();
		gridY = gridLayout.getGridY();
		fieldSize = gridLayout.getFieldSize();
	}
	
	public GridLayout getGridLayout() {
		return gridLayout;
	}
	
	public void render() {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		renderBackground();
		// The background is drawn before the offset is applied, so it does not slide. Links come
		// before circles so the circles cover the link ends.
		applyOffset();
		renderFields();
		renderLinks();
		renderCircles();
		renderStar();
		revertOffset();
		batch.end();
	}

	private void revertOffset() {
		// Same condition as applyOffset, so the transform is only restored when it was replaced.
		if (xOffset != 0) {
			batch.setTransformMatrix(oldBatchTransform);
		}
	}

	private void applyOffset() {
		if (xOffset != 0) {
			oldBatchTransform.set(batch.getTransformMatrix());
			// The translation replaces the batch transform outright rather than adding to the
			// saved one.
			localTransform.setToTranslation(xOffset, 0);
			batchTransform.set(localTransform);
			batch.setTransformMatrix(batchTransform);
		}
	}

	private void renderBackground(){
		batch.draw(backgroundTexture, 0, 0, 480, 800);
	}
	
	// ========================================================================
	// FIELDS
	// ========================================================================
	
	private void renderFields() {
		Grid grid = game.getGrid();
		int width = grid.getWidth();
		int height = grid.getHeight();
		
		boolean isFinished = game.isStateFinished();
		
		// grid lines are dimmed once the game is finished
		float factor = 0;
		if (isFinished) {
			factor = 1;
		}
		
		// Alpha 0.5 while playing, 0.3 once finished.
		batch.setColor(1, 1, 1, 0.5f-factor*0.2f);
		float x = gridX;
		float y;
		for (int j=0; j<=height; j++) {
			y = gridY + j * fieldSize;
			// Each line is 2 units thick and shifted by 1 so it is centred on the cell boundary,
			// giving height+1 horizontal lines.
			batch.draw(fieldTexture, x, y - 1, height*fieldSize, 2);
		}
		
		for (int i=0; i<=width; i++) {
			x = gridX + i * fieldSize;
			// Likewise width+1 vertical lines, centred on x.
			batch.draw(fieldTexture, x - 1, gridY, 2, fieldSize*width);
		}
		
		batch.setColor(1, 1, 1, 1);
	}
	
	// ========================================================================
	// CIRCLES
	// ========================================================================

	private void renderCircles() {
		Grid grid = game.getGrid();
		
		ArrayList<Circle> circles = grid.getCircles();
		
		// The fade alpha stays set for every circle and is reset only after the loop;
		// renderHighlight puts it back after drawing its glow.
		if (game.isStateEndingLevel() || game.isStateStartingLevel()) {
			float alpha;
			
			if(game.isStateEndingLevel()){
				// Circles fade from 1 to 0 while a level ends and from 0 to 1 while one starts.
				alpha = 1 - game.getStateProgress().get();
			} else {
				alpha = game.getStateProgress().get();
			}
			
			batch.setColor(1, 1, 1, alpha);
		}
		
		for (int i=0; i<circles.size(); i++) {
			Circle circle = circles.get(i);
			int numConnections = circle.getRequiredConnections();
			
			// Corner of the circle's cell; every texture is stretched over the whole cell.
			float x = gridX + circle.getCol() * fieldSize;
			float y = gridY + circle.getRow() * fieldSize;
			if(circle.isStateProper()){
				if(circle.isHighlighted()){
					// The glow is drawn first so the light and number sit on top of it.
					renderHighlight(circle, x, y, glowTextures[0]);
				}
				
				batch.draw(lightTextures[1], x, y, fieldSize, fieldSize);
				
			} else if (circle.isStateInproper()){
				if(circle.isHighlighted()){
					renderHighlight(circle, x, y, glowTextures[1]);
				}
				batch.draw(lightTextures[2], x, y, fieldSize, fieldSize);
				
			} else {
				batch.draw(lightTextures[0], x, y, fieldSize, fieldSize);
			}
			batch.draw(numberTextures[numConnections-1], x, y, fieldSize, fieldSize);
		}
		
		batch.setColor(1, 1, 1, 1);
	}

	private void renderHighlight(Circle circle, float x, float y, TextureRegion region) {
		float progress = circle.getHighlightProgress();
		
		// Alpha stays 1 until progress reaches 0.8, then falls to 0 at 1; e.g. progress 0.9 gives
		// 0.5.
		float alpha = 5-5*progress;
		if(alpha>1){
			alpha=1;
		}
		// The glow grows from 0.8 to 6.8 cells and stays centred on the cell. E.g. fieldSize 60
		// and progress 0.5 give size 228 and drawX = x+30-114 = x-84.
		float mainSize = 0.8f + 6*progress;
		float size = mainSize*fieldSize;
		float drawX = x+fieldSize/2-size/2;
		float drawY = y+fieldSize/2-size/2;
		
		// Keeps the circle fade alpha, which renderCircles leaves set for the rest of its loop.
		float fade = batch.getColor().a;
		batch.setColor(1, 1, 1, alpha);
		batch.draw(region, drawX, drawY, size, size);
		batch.setColor(1, 1, 1, fade);
	}
	
	// ========================================================================
	// LINKS
	// ========================================================================
	
	private void renderLinks() {
		Grid grid = game.getGrid();
		
		ArrayList<Link> links = grid.getLinks();
		// Each link bar is a fifth of a cell thick.
		float linkWidth = fieldSize * 0.2f;
		
		if (game.isStateEndingLevel()) {
			// Links fade twice as fast as circles and are gone at progress 0.5.
			float alpha = 1 - game.getStateProgress().get() * 2;
			if (alpha < 0) {
				alpha = 0;
			}
			
			batch.setColor(1, 1, 1, alpha);
			
		}
		
		for (int i=0; i<links.size(); i++) {
			float coord1;
			float coord2;
			Link link = links.get(i);
			
			if (link.getConnections() == 0) {
				continue;
			}
			
			float firstCircleX = gridX + link.getFirstCircle().getCol()*fieldSize;
			float firstCircleY = gridY + link.getFirstCircle().getRow()*fieldSize;
			float secondCircleX = gridX + link.getSecondCircle().getCol()*fieldSize;
			float secondCircleY = gridY + link.getSecondCircle().getRow()*fieldSize;
			
						
			// Equal x means both circles share a column, so the link is vertical. fullSize is the
			// signed distance between the two centres.
			if (firstCircleX == secondCircleX) {
				coord1 = firstCircleY + fieldSize/2;
				coord2 = firstCircleX + fieldSize/2;
				
				float fullSize = secondCircleY - firstCircleY;
				
				float firstFillSize = fullSize * link.getFirstFill();
				float secondFillSize = fullSize * link.getSecondFill();
				
				float firstFillY = coord1;
				float secondFillY = coord1;
				
				// A reversed fill starts at the second circle's centre and is given a negative
				// length, so it grows back toward the first. E.g. fullSize 120 and fill 0.25
				// reversed draw from +120 to +90.
				if (link.isFirstFillReversed()) {
					firstFillY += fullSize;
				}
				if (link.isSecondFillReversed()) {
					secondFillY += fullSize;
				}
				
				if (link.isFirstFillReversed()) {
					firstFillSize = -firstFillSize;
				}
				if (link.isSecondFillReversed()) {
					secondFillSize = -secondFillSize;
				}
				
				// A double link draws two bars, one bar width either side of centre, spanning
				// c-1.5w to c-0.5w and c+0.5w to c+1.5w with a gap of w between them.
				if (link.getConnections() == 2) {
					
					float firstFillX = coord2 - linkWidth/2 - linkWidth;
					float secondFillX = firstCircleX + fieldSize/2 - linkWidth/2 + linkWidth;
					
					batch.draw(linkTextures[0], firstFillX, firstFillY, linkWidth, firstFillSize);
					batch.draw(linkTextures[0], secondFillX, secondFillY, linkWidth, secondFillSize);
					
				} else {
					// A single link is one bar centred on the circles' shared column.
					float fillX = firstCircleX + fieldSize/2 - linkWidth/2;
					
					batch.draw(linkTextures[0], fillX, firstFillY, linkWidth, firstFillSize);
				}
				
				
			} else {
				// Otherwise the link is treated as horizontal, with the same fill rules mirrored
				// onto x and the horizontal texture.
				coord1 = firstCircleX + fieldSize/2;
				coord2 = firstCircleY + fieldSize/2;
				
				float fullSize = secondCircleX - firstCircleX;
				
				float firstFillSize = fullSize * link.getFirstFill();
				float secondFillSize = fullSize * link.getSecondFill();
				
				float firstFillX = coord1;
				float secondFillX = coord1;
				
				if (link.isFirstFillReversed()) {
					firstFillX += fullSize;
				}
				if (link.isSecondFillReversed()) {
					secondFillX += fullSize;
				}
				
				if (link.isFirstFillReversed()) {
					firstFillSize = -firstFillSize;
				}
				if (link.isSecondFillReversed()) {
					secondFillSize = -secondFillSize;
				}
				
				if (link.getConnections() == 2) {
					
					float firstFillY = coord2 - linkWidth/2 - linkWidth;
					float secondFillY = firstCircleY + fieldSize/2 - linkWidth/2 + linkWidth;
					
					batch.draw(linkTextures[1], firstFillX, firstFillY, firstFillSize, linkWidth);
					batch.draw(linkTextures[1], secondFillX, secondFillY, secondFillSize, linkWidth);
					
				} else {
					float fillY = firstCircleY + fieldSize/2 - linkWidth/2;
					
					batch.draw(linkTextures[1], firstFillX, fillY, firstFillSize, linkWidth);
				}
			}
			
		}
		
		batch.setColor(1, 1, 1, 1);
	}
	
	// ========================================================================
	// STAR
	// ========================================================================
	
	private void renderStar() {
		Star star = game.getStar();
		
		// Index 0 is the gray star, index 1 the coloured one.
		int colorIndex = star.isGray()?0:1;
		
		float scale;
		float rotation = 0;
		float alpha;
		float offsetY = 0;
		
		if(star.isFading()){
			alpha = 1 - star.getFadeProgress().get();
		} else {
			alpha = 1;
		}
		
		// While gold-rotating, growth replaces the fade alpha. Over growth progress 0 to 1 the
		// star scales from 1 to 4, rises 320 units and fades out, turning 360 degrees per unit of
		// rotation progress.
		if (star.isStateGoldRotating()) {
			float progress = star.getGrowProgress().get();
			rotation = star.getRotationProgress().get() * 360;
			alpha = 1 - progress;
			scale = 1 + 3 * progress;
			offsetY = 320 * progress;
		} else {
			scale = 1;
		}
		
		batch.setColor(1, 1, 1, alpha);
		
		if (!star.isStateHidden()) {
			// The origin 36,36 is the centre of the 72x72 star, so scale and rotation pivot there.
			// x 204 centres it at 240.
			batch.draw(starTextures[colorIndex], 204, 140 + offsetY,36,36, 72, 72, scale, scale, rotation);
		}
		
		batch.setColor(1, 1, 1, 1);
	}
	
	// ========================================================================
	// METHODS
	// ========================================================================
	
	
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	/**
	 * Releases the batch created in the constructor; render must not be called afterwards.
	 */
	public void dispose() {
		batch.dispose();
	}
}
