/*
 * Robolectric tests that start MainActivity on a simulated 1080 by 1920 screen, drive its DrawView
 * with synthetic touch strokes, and check the outcome three ways: pixels sampled from the view
 * rendered into a bitmap, the sound ids the shadow SoundPool recorded, and the view's fields i and
 * cy. setUp builds a fresh activity for every test, so nothing carries over between tests. Each
 * test renders once before its first stroke, and strokes run in order, each one's result setting
 * the screen the next one meets.
 */
package com.jalvetra.myalphabets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * The xxhdpi qualifier is three pixels per dp, so 360 by 640 dp gives the 1080 by 1920 pixel
 * bitmap that the coordinates below assume.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    // the pictures in the order of the letters
    private static final int[] PICTURES = {R.mipmap.apple, R.mipmap.ball, R.mipmap.cat, R.mipmap.dog,
            R.mipmap.elephant, R.mipmap.fish, R.mipmap.grapes, R.mipmap.horse, R.mipmap.icecream,
            R.mipmap.jar, R.mipmap.kangaroo, R.mipmap.lamp, R.mipmap.monkey, R.mipmap.nail,
            R.mipmap.orange, R.mipmap.penguin, R.mipmap.queen, R.mipmap.rabbit, R.mipmap.shark,
            R.mipmap.tent, R.mipmap.umbrella, R.mipmap.van, R.mipmap.watch, R.mipmap.xylophone,
            R.mipmap.yacht, R.mipmap.zeebra};
    // on the 1080 x 1920 screen: the letter, the column of pictures and the three slots' tops
    private static final float LETTER_X = 290, LETTER_Y = 900, COLUMN_X = 810;
    /**
     * Slot tops in pixels; the tests add 96 to a top to land inside a picture, which matches where
     * colour() samples each picture's bitmap.
     */
    private static final float[] SLOTS = {384, 864, 1344};
    /**
     * Sound ids that soundsApart forces onto the view, so played() can tell a clap from a wrong
     * answer.
     */
    private static final int CLAP = 1, WRONG = 2;

    private MainActivity activity;
    private MainActivity.DrawView view;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the view is laid out and
        // sized before any test touches it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = activity.drawView;
    }

    @Test
    public void startsFullScreenAndShowsTheLetterAAndThreePictures() {
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNull(activity.getActionBar());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(view, content.getChildAt(0));
        // The sample ids are read straight after startup, before any test replaces them through
        // soundsApart.
        assertTrue(view.isFocused());
        // openFd found both sounds, or the ids would have stayed -1
        assertNotEquals(-1, view.sample1);
        assertNotEquals(-1, view.sample2);

        Bitmap screen = draw();
        assertEquals(0, view.i);
        // The box spans 120 by 160 pixels around the letter's spot; one dark pixel inside it is
        // enough to pass.
        assertTrue(dark(screen, LETTER_X - 50, LETTER_Y - 100, LETTER_X + 70, LETTER_Y + 60));
        assertPictures(screen, 0, 1, 2);
    }

    @Test
    public void showsTheStrokeOnlyWhileTheFingerIsDown() {
        draw();
        long t = 0;
        // All events share time 0; only the action and the coordinates matter to the view here.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 1700, 0));
        // This band lies between the two touch points, so ink there means the segment itself was
        // drawn, not just a dot under the finger.
        assertTrue(dark(draw(), 150, 1690, 250, 1710));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 1700, 0));
        // The box covers the whole stroke with margin, so any ink left after lifting the finger
        // fails the test.
        assertFalse(dark(draw(), 100, 1650, 520, 1750));
    }

    @Test
    public void aLineFromTheLetterToItsPictureClapsAndMovesOn() {
        soundsApart();
        // nextInt always returns its largest value, which makes the next layout predictable; the
        // test expects the new letter's picture in the middle slot.
        view.randomNumber = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        };
        draw();
        // ending on the apple, in the first slot
        stroke(LETTER_X, LETTER_Y, LETTER_X + 10, LETTER_Y, COLUMN_X, SLOTS[0] + 96);
        assertEquals(Arrays.asList(CLAP), played());
        assertEquals(1, view.i);
        assertPictures(draw(), 1, 2, 3);
        // cy is compared exactly against the middle slot's top, 864.
        assertEquals(SLOTS[1], view.cy, 0);

        // passing over the ball, now in the middle slot, and ending beside it
        stroke(LETTER_X, LETTER_Y, LETTER_X + 10, LETTER_Y, COLUMN_X, SLOTS[1] + 96, 1000, 1900);
        assertEquals(Arrays.asList(CLAP, CLAP), played());
        assertEquals(2, view.i);
    }

    @Test
    public void aLineToAnotherPictureOrAroundTheLetterIsWrong() {
        soundsApart();
        draw();
        // from the letter to the ball, while the apple is in the first slot
        stroke(LETTER_X, LETTER_Y, LETTER_X + 10, LETTER_Y, COLUMN_X, SLOTS[1] + 96);
        // to the apple without crossing the letter
        stroke(100, 1700, 500, 1700, COLUMN_X, SLOTS[0] + 96);
        // A wrong answer must leave index 0 and the layout unchanged, so a failed stroke does not
        // move the game on.
        assertEquals(Arrays.asList(WRONG, WRONG), played());
        assertEquals(0, view.i);
        assertPictures(draw(), 0, 1, 2);
    }

    @Test
    public void matchesGoFromAToZAndThenBackToA() {
        soundsApart();
        // The two other pictures the test expects beside each letter; for the last two letters
        // they come from earlier in the alphabet.
        int[][] others = new int[26][];
        for (int k = 0; k < 24; k++) {
            others[k] = new int[] {k + 1, k + 2};
        }
        others[24] = new int[] {25, 23};
        others[25] = new int[] {21, 17};
        for (int k = 0; k < 26; k++) {
            Bitmap screen = draw();
            assertEquals(k, view.i);
            assertPictures(screen, k, others[k][0], others[k][1]);
            // view.cy is read after the draw, so every stroke ends on the current letter's picture
            // wherever it was placed.
            stroke(LETTER_X, LETTER_Y, LETTER_X + 10, LETTER_Y, COLUMN_X, view.cy + 96);
        }
        assertEquals(26, played().size());
        // Comparing sets proves that all 26 sounds were claps; the size check above proves that
        // there were 26 of them.
        assertEquals(new HashSet<>(Arrays.asList(CLAP)), new HashSet<>(played()));
        assertPictures(draw(), 0, 1, 2);
        assertEquals(0, view.i);
    }

    @Test
    public void correctionShowsCorrect() {
        view.correction();
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addDelayLogsTheSecondsLeftOnceASecondForThirtySeconds() {
        view.addDelay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(Arrays.asList(30L, 29L, 28L, 27L, 26L, 25L, 24L, 23L, 22L, 21L, 20L), secondsLogged());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(30, secondsLogged().size());
        assertEquals(Long.valueOf(1), secondsLogged().get(29));
    }

    /**
     * The countdown is read from the log tag, not the message; 19 is the length of the prefix
     * "seconds remaining: ", so the rest parses as a number.
     */
    private List<Long> secondsLogged() {
        List<Long> seconds = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("seconds remaining: ")) {
                seconds.add(Long.valueOf(item.tag.substring(19)));
            }
        }
        return seconds;
    }

    /** On a phone each loaded sound has an id of its own; under Robolectric both loads give 0. */
    private void soundsApart() {
        view.sample1 = CLAP;
        view.sample2 = WRONG;
    }

    private List<Integer> played() {
        // Both the view's pool and the shadow's playback list are private, so they are read by
        // reflection; playbacks come back in the order they were played.
        SoundPool pool = ReflectionHelpers.getField(view, "soundPool");
        List<ShadowSoundPool.Playback> playbacks = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        List<Integer> ids = new ArrayList<>();
        for (ShadowSoundPool.Playback playback : playbacks) {
            ids.add(playback.soundId);
        }
        return ids;
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    private void stroke(float... points) {
        long t = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        // Values are read in x, y pairs, so an odd count would index past the end of the array.
        for (int k = 2; k < points.length; k += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, points[k], points[k + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                points[points.length - 2], points[points.length - 1], 0));
    }

    /** Draws the view as the phone would; onDraw also sets the sizes and places that the hit tests use. */
    private Bitmap draw() {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /** The letter's picture stands where the hit tests look for it, the two others in the other slots. */
    private void assertPictures(Bitmap screen, int letter, int other1, int other2) {
        // cx and cy are the picture's top-left as the view holds it; adding 96 samples the same
        // spot that colour() reads.
        assertEquals(colour(letter), screen.getPixel((int) view.cx + 96, (int) view.cy + 96));
        List<Integer> shown = new ArrayList<>();
        for (float top : SLOTS) {
            // Only the column's x is sampled, so this checks which pictures fill the slots, not
            // the order they appear in.
            shown.add(screen.getPixel((int) COLUMN_X, (int) top + 96));
        }
        assertEquals(new HashSet<>(Arrays.asList(colour(letter), colour(other1), colour(other2))),
                new HashSet<>(shown));
    }

    private int colour(int letter) {
        // Each call decodes the resource again; the pixel at 96, 96 stands for the picture's
        // colour.
        return BitmapFactory.decodeResource(activity.getResources(), PICTURES[letter]).getPixel(96, 96);
    }

    private static boolean dark(Bitmap screen, float left, float top, float right, float bottom) {
        for (int x = (int) left; x < right; x++) {
            for (int y = (int) top; y < bottom; y++) {
                // Only the red channel is tested: a pixel with red below 64 counts as ink whatever
                // its green and blue values.
                if (Color.red(screen.getPixel(x, y)) < 64) {
                    return true;
                }
            }
        }
        return false;
    }
}
