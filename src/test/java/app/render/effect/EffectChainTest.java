package app.render.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.animation.AccelerateInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.alvaza.graphics.BitmapEx;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import animation.keyframe.Keyframe;
import app.engine.core.graphics.render.AnimatedProperty;
import app.engine.core.model.context.RenderContext;
import app.engine.core.model.keyframe.FloatKeyframes;
import app.engine.core.model.keyframe.PointKeyframes;
import app.engine.core.model.keyframe.layer.EffectLayerData;
import app.engine.core.model.keyframe.layer.EffectLayerData.BooleanParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectDescriptor;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.FloatArrayParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.FloatParam;
import app.engine.core.model.keyframe.layer.EffectLayerData.PointParam;

/**
 * Job 1: a layer's effect chain applied to a bitmap, one effect kind at a time and in order, with
 * keyframed parameters taken at the time asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectChainTest {
    static final int SIZE = 40;

    /** A composition of frames 0 to 100, so a keyframe's frames are hundredths of the progress. */
    static LottieComposition composition() {
        return LottieCompositionFactory.fromJsonStringSync(
                "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":100,\"w\":10,\"h\":10,\"layers\":[]}", null).getValue();
    }

    static FloatParam number(float from, float to) {
        FloatParam p = new FloatParam();
        p.value = new FloatKeyframes(Collections.singletonList(
                new Keyframe<>(composition(), from, to, null, 0f, 100f)));
        return p;
    }

    static PointParam point(float x, float y) {
        PointParam p = new PointParam();
        p.value = new PointKeyframes(Collections.singletonList(new Keyframe<>(new PointF(x, y))));
        return p;
    }

    static EffectDescriptor effect(int type, int subType, EffectParam... params) {
        EffectDescriptor e = new EffectDescriptor();
        e.type = type;
        e.subType = subType;
        e.params = new ArrayList<>(Arrays.asList(params));
        return e;
    }

    static EffectChain chain(EffectDescriptor... effects) {
        EffectLayerData layer = new EffectLayerData();
        layer.effects = Arrays.asList(effects);
        return new EffectChain(layer);
    }

    /** An opaque layer: red on the left half, blue on the right, unless a colour is given. */
    static BitmapEx layer() {
        Bitmap b = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        c.drawColor(Color.BLUE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        c.drawRect(0, 0, SIZE / 2f, SIZE, red);
        return new BitmapEx(b);
    }

    /** Draws the chain onto an empty bitmap of the layer's size. */
    static Bitmap draw(EffectChain chain, BitmapEx layer, Paint paint, boolean drawn) {
        BitmapEx out = new BitmapEx(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        assertEquals(drawn, chain.drawChain(new Canvas(out), new RenderContext(layer), paint));
        return out.bitmap;
    }

    /** Draws the chain at the given progress. */
    static Bitmap draw(EffectChain chain, float progress) {
        for (EffectChain.EffectNode node : chain.nodes) node.updateProgress(progress);
        return draw(chain, layer(), null, true);
    }

    @Test
    public void gaussianBlurSoftensTheEdgesAtItsKeyframedRadius() {
        EffectChain chain = chain(effect(29, 0, number(0, 4)));
        // radius 0 at the start: the layer as it is
        assertTrue(draw(chain, 0).sameAs(layer().bitmap));
        Bitmap blurred = draw(chain, 1);
        assertTrue(Color.alpha(blurred.getPixel(0, 0)) < 200);
        // red and blue mix across the middle
        int middle = blurred.getPixel(SIZE / 2, SIZE / 2);
        assertTrue(Color.red(middle) > 40 && Color.blue(middle) > 40);
        assertEquals(Color.RED, blurred.getPixel(10, 20));
    }

    @Test
    public void motionBlurSmearsAlongItsAngle() {
        // angle 0 and strength 100: a smear of about a fifth of the layer, side to side
        Bitmap out = draw(chain(effect(5, 4, number(0, 0), number(100, 100))), 0);
        int right = out.getPixel(SIZE / 2 + 2, SIZE / 2);
        assertTrue(Color.red(right) > 40 && Color.blue(right) > 40);
        // nothing moves up or down: the top row keeps its colour a few pixels from the edge (the
        // rasteriser may round a faint tail of the sideways smear into the blue channel)
        int top = out.getPixel(10, 0);
        assertEquals(Color.RED, top & 0xFFFFFF00);
        assertTrue(Color.blue(top) < 4);
        assertTrue(Color.alpha(out.getPixel(0, 20)) < 255);
    }

    @Test
    public void radialBlurZoomsAroundItsCentre() {
        BooleanParam spin = new BooleanParam();
        Bitmap out = draw(chain(effect(5, 7, number(0, 0), number(50, 50), point(0, 20), spin)), 0);
        // zoomed copies from the left edge centre push red over the blue on the right
        int right = out.getPixel(SIZE / 2 + 3, 20);
        assertTrue(Color.red(right) > 40 && Color.blue(right) > 40);
        assertEquals(Color.RED, out.getPixel(2, 20));
    }

    @Test
    public void saturationAtFullAmountTurnsTheLayerGrey() {
        Bitmap out = draw(chain(effect(20, 0, number(100, 100))), 0);
        for (int x : new int[]{5, 35}) {
            int c = out.getPixel(x, 20);
            assertEquals(255, Color.alpha(c));
            assertEquals(Color.red(c), Color.green(c), 2);
            assertEquals(Color.green(c), Color.blue(c), 2);
            assertTrue(Color.red(c) > 0);
        }
    }

    @Test
    public void cornerPinMovesTheCorners() {
        // the left corners move to the middle: the layer is squeezed into the right half
        Bitmap out = draw(chain(effect(5, 6, point(20, 0), point(40, 0), point(20, 40), point(40, 40))), 0);
        assertEquals(0, Color.alpha(out.getPixel(5, 20)));
        assertEquals(Color.RED, out.getPixel(25, 20));
        assertEquals(Color.BLUE, out.getPixel(35, 20));
    }

    @Test
    public void bezierMeshWarpsTheLayerToItsOutline() {
        // a square from 10 to 30, the edge handles at its thirds, clockwise from the top left
        float a = 10, b = 16.67f, c = 23.33f, d = 30;
        Bitmap out = draw(chain(effect(5, 15,
                point(a, a), point(b, a), point(c, a), point(d, a), point(d, b), point(d, c),
                point(d, d), point(c, d), point(b, d), point(a, d), point(a, c), point(a, b))), 0);
        assertEquals(0, Color.alpha(out.getPixel(5, 5)));
        assertEquals(0, Color.alpha(out.getPixel(35, 20)));
        assertEquals(Color.RED, out.getPixel(13, 20));
        assertEquals(Color.BLUE, out.getPixel(27, 20));
    }

    @Test
    public void warpsRunBeforeTheOtherEffects() {
        // listed saturation first, the corner pin still squeezes first and the squeezed layer turns grey
        Bitmap out = draw(chain(effect(20, 0, number(100, 100)),
                effect(5, 6, point(20, 0), point(40, 0), point(20, 40), point(40, 40))), 0);
        assertEquals(0, Color.alpha(out.getPixel(5, 20)));
        int c = out.getPixel(25, 20);
        assertEquals(255, Color.alpha(c));
        assertEquals(Color.red(c), Color.blue(c), 2);
    }

    @Test
    public void theCallersPaintGivesTheLastEffectItsAlpha() {
        Paint half = new Paint();
        half.setAlpha(128);
        Bitmap out = draw(chain(effect(29, 0, number(0, 0))), layer(), half, true);
        assertEquals(128, Color.alpha(out.getPixel(10, 20)), 2);
    }

    @Test
    public void effectsThatCannotDrawLeaveTheCanvasEmpty() {
        BitmapEx layer = layer();
        // an unknown type is skipped, so the chain is empty
        EffectChain unknown = chain(effect(99, 0, number(1, 1)));
        assertTrue(unknown.nodes.isEmpty());
        draw(unknown, layer, null, false);
        // a corner pin needs four points, a mesh twelve
        draw(chain(effect(5, 6, point(0, 0), point(40, 0), number(1, 1), point(40, 40))), layer, null, false);
        draw(chain(effect(5, 15, point(0, 0), point(40, 0), point(0, 40), point(40, 40))), layer, null, false);
    }

    @Test
    public void keyframedValuesBlendBetweenTheirKeys() {
        LottieComposition comp = composition();
        AnimatedProperty<Float, Float> value = new FloatKeyframes(Arrays.asList(
                new Keyframe<>(comp, 0f, 10f, null, 0f, 50f),
                new Keyframe<>(comp, 10f, 30f, new AccelerateInterpolator(), 50f, 100f))).toAnimatedProperty();
        assertEquals(0f, value.getValue(), 0.001f);
        value.update(0.25f);
        assertEquals(5f, value.getValue(), 0.001f);
        // the second key eases in: a quarter of its time gives a sixteenth of its change
        value.update(0.625f);
        assertEquals(11.25f, value.getValue(), 0.01f);
        value.update(2f);
        assertEquals(30f, value.getValue(), 0.001f);
    }

    static FloatArrayParam colour(float r, float g, float b) {
        FloatArrayParam p = new FloatArrayParam();
        p.value = new float[]{r, g, b, 1f};
        return p;
    }

    @Test
    public void saturationWithTheSameFromAndToColourPaintsTheLayerInIt() {
        // black and white both map to mid-grey, so every pixel is mid-grey
        Bitmap out = draw(chain(effect(20, 0, colour(0.5f, 0.5f, 0.5f), colour(0.5f, 0.5f, 0.5f), number(100, 100))), 0);
        for (int x : new int[]{5, 35}) {
            int c = out.getPixel(x, 20);
            assertEquals(128, Color.red(c), 3);
            assertEquals(128, Color.green(c), 3);
            assertEquals(128, Color.blue(c), 3);
        }
    }
}
