/*
 * Runs a full-screen letter-matching exercise in one custom view. The view shows a capital letter
 * on the left and three object pictures stacked on the right, and the player draws a line from the
 * letter to the picture with the same index. Touch events build a smoothed stroke in DrawView and
 * set two flags when the finger passes over the letter box or the matching picture's box. On
 * release, isAMatch plays one of two sounds and, on success, moves to the next letter and a random
 * slot. Each touch calls invalidate, so onDraw recomputes the layout and the hit-box positions
 * that the touch handlers read.
 */
package com.jalvetra.myalphabets;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity {

    DrawView drawView;
    private SoundPool soundPool;
    int sample1 = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        drawView = new DrawView(this);
        setContentView(drawView);
        drawView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sound pool owned by the view, together with the clap and wrong-answer samples
        // loaded into it.
        drawView.soundPool.release();
    }

    /**
     * Draws the exercise and judges strokes; its state is shared between onDraw, which lays out
     * and records positions, and the touch handlers, which test against them.
     */
    public class DrawView extends View implements View.OnTouchListener {

        private static final float MAXP = 0.75f;
        private static final float MINP = 0.25f;
        private static final String TAG = "DrawView";

        // reference bitmap whose size is used for the object hit area
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.apple);

        float x = 300f;
        float y = 400f;
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        int sample1 = -1;
        int sample2 = -1;

        //bitmaps
        Bitmap bMap, bMap2, bMap3;


        /**
         * Holds every stroke drawn so far; onDraw strokes each one. mPath is always the last
         * element, because touch_up appends each newly created path.
         */
        private LinkedList<Path> paths = new LinkedList<Path>();
        /**
         * Set by touch_move when the finger crosses the letter's box; cleared by isAMatch on every
         * release.
         */
        boolean tchd = false;
        /**
         * Set by touch_move when the finger crosses the matching picture's box; cleared together
         * with tchd.
         */
        boolean tchdObject = false;
        DrawView dw;

        Random randomNumber = new Random();

        /**
         * Slot of the matching picture: 0 top, 1 bottom, 2 middle; chosen at random after each
         * correct match.
         */
        int placement = 0;

        boolean cc = false;

        private Canvas mCanvas;
        private Path mPath;
        private Paint mPaint;
        private Paint lPaint;
        private Paint tPaint;

        private Paint bPaint;
        BitmapDrawable mDrawable;
        private float mX, mY;
        private static final float TOUCH_TOLERANCE = 4;

        /**
         * Top-left corner of the matching picture, written by onDraw and read by the hit tests in
         * touch_move and isAMatch.
         */
        float cx,cy;

        Rect rect;
        Bitmap mBitmap;

        private SoundPool soundPool;

        // constructor
        @SuppressWarnings("deprecation")
        public DrawView(Context context) {

            super(context);

            setFocusable(true);
            setFocusableInTouchMode(true);

            this.setOnTouchListener(this);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(0xFF000000);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // A wide round-capped stroke for the finger-drawn line.
            mPaint.setStrokeWidth(42);

            //paint for the alphabet
            lPaint = new Paint();
            lPaint.setAntiAlias(true);
            lPaint.setDither(true);
            lPaint.setColor(0xFF000000);
            lPaint.setStyle(Paint.Style.STROKE);
            lPaint.setStrokeJoin(Paint.Join.ROUND);
            lPaint.setStrokeCap(Paint.Cap.ROUND);
            // The letter is drawn with STROKE style, so only its outline appears, 5 pixels wide.
            lPaint.setStrokeWidth(5);

            //paint for canvas text
            tPaint = new Paint();
            tPaint.setAntiAlias(true);
            tPaint.setDither(true);
            tPaint.setColor(0xFF000000);
            tPaint.setStyle(Paint.Style.STROKE);
            tPaint.setStrokeJoin(Paint.Join.ROUND);
            tPaint.setStrokeCap(Paint.Cap.ROUND);
            // Width 0 gives hairline outlines for the instruction text.
            tPaint.setStrokeWidth(0);


            mCanvas = new Canvas();
            mPath = new Path();
            // The first path is registered up front so the first stroke is drawn before any
            // release happens.
            paths.add(mPath);

            //sounds
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

            // Each load returns a sample ID used later by play. If a file cannot be opened, the
            // exception is printed and any sample not yet loaded keeps the ID -1.
            try {

                AssetManager assetManager = getContext().getAssets();
                AssetFileDescriptor descriptor;

                descriptor = assetManager.openFd("claps2.wav");
                sample1 = soundPool.load(descriptor, 0);
                descriptor.close();
                descriptor = assetManager.openFd("wrong.ogg");
                sample2 = soundPool.load(descriptor, 0);
                descriptor.close();

            } catch (IOException e) {
                e.printStackTrace();
            }


            // tiled background drawable
            mBitmap = loadBitmap();
            mDrawable = new BitmapDrawable(context.getResources(), mBitmap);

            // Repeat tiling in both directions lets the background image cover any screen size
            // once bounds are set in onDraw.
            mDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }


        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        // index of the current alphabet
        int i = 0;

        /**
         * Canvas size from the most recent onDraw; the touch handlers use it to place the letter's
         * hit box.
         */
        float extHeight;
        float extWidth;

        @Override
        protected void onDraw(Canvas canvas) {

            float height = canvas.getHeight();
            float width = canvas.getWidth();
            Log.i("Height " + height, "Width " + width);

            extHeight = height;
            extWidth = width;

            // Position in this list matches the letter at the same position in sList, so index i
            // pairs a letter with its picture.
            List<Integer> imageHolder = new ArrayList<Integer>();
            imageHolder.add(R.mipmap.apple); //0
            imageHolder.add(R.mipmap.ball); //1
            imageHolder.add(R.mipmap.cat); //2
            imageHolder.add(R.mipmap.dog); //3
            imageHolder.add(R.mipmap.elephant); //4
            imageHolder.add(R.mipmap.fish); //5
            imageHolder.add(R.mipmap.grapes); //6
            imageHolder.add(R.mipmap.horse); //7
            imageHolder.add(R.mipmap.icecream); //8
            imageHolder.add(R.mipmap.jar); //9
            imageHolder.add(R.mipmap.kangaroo); //10
            imageHolder.add(R.mipmap.lamp); //11
            imageHolder.add(R.mipmap.monkey); //12
            imageHolder.add(R.mipmap.nail); //13
            imageHolder.add(R.mipmap.orange); //14
            imageHolder.add(R.mipmap.penguin); //15
            imageHolder.add(R.mipmap.queen); //16
            imageHolder.add(R.mipmap.rabbit); //17
            imageHolder.add(R.mipmap.shark); //18
            imageHolder.add(R.mipmap.tent); //19
            imageHolder.add(R.mipmap.umbrella); //20
            imageHolder.add(R.mipmap.van); //21
            imageHolder.add(R.mipmap.watch); //22
            imageHolder.add(R.mipmap.xylophone); //23
            imageHolder.add(R.mipmap.yacht); //24
            imageHolder.add(R.mipmap.zeebra); //25


            // Background bounds are reset on every draw, so a size change is picked up without
            // onSizeChanged.
            rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            mDrawable.setBounds(rect);

            mDrawable.draw(canvas);

            String[] sList={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
            // Strokes are painted after the background but before the pictures and text, so those
            // sit on top of the line.
            for (Path p : paths) {
                canvas.drawPath(p,mPaint);
            }

            //pick the two distractor images
            if(i==26){i=0;}
            // The two distractors are normally the next two pictures. Near the end they wrap back:
            // i=24 gives 25 and 23, and i=25 gives 21 and 17, so no index goes past 25.
            int i1=i+1;
            int i2=i+2;
            if (i==24){i2=i-1;}
            if(i==25){
                i1=i-4;
                i2=i-8;
            }


            // The column sits a quarter of the width in from the right, less 96 pixels. For a
            // 1080x1920 canvas, constantX=714 and the slots are at y=384 (holder_3, top), 864
            // (holder_2) and 1344 (holder_1, bottom).
            float constantX = width - (width / 4) - 96f;

            float bbY=height/4;

            float holder_1 = height - bbY - 96f;
            float holder_2 = (height / 2) - 96f;
            float holder_3 = (height / 2) - bbY - 96f;


            //placement of the matching image among the three slots
            switch (placement) {

                // Case 0 puts the matching picture in the top slot and the distractors in the
                // middle and bottom slots.
                case 0:
                    bMap = BitmapFactory.decodeResource(getResources(), imageHolder.get(i));
                    canvas.drawBitmap(bMap, constantX, holder_3, null);
                    bMap2 = BitmapFactory.decodeResource(getResources(), imageHolder.get(i1));
                    canvas.drawBitmap(bMap2, constantX, holder_2, null);
                    bMap3 = BitmapFactory.decodeResource(getResources(), imageHolder.get(i2));
                    canvas.drawBitmap(bMap3, constantX, holder_1, null);
                    // Records where the matching picture went so the hit tests follow it when
                    // placement changes.
                    cx = constantX;
                    cy = holder_3;
                    break;

                // Case 1 puts the matching picture in the bottom slot.
                case 1:
                    bMap = BitmapFactory.decodeResource(getResources(), imageHolder.get(i));
                    canvas.drawBitmap(bMap, constantX, holder_1, null);
                    bMap2 = BitmapFactory.decodeResource(getResources(), imageHolder.get(i1));
                    canvas.drawBitmap(bMap2, constantX, holder_3, null);
                    bMap3 = BitmapFactory.decodeResource(getResources(), imageHolder.get(i2));
                    canvas.drawBitmap(bMap3, constantX, holder_2, null);
                    cx = constantX;
                    cy = holder_1;
                    break;

                // Case 2 puts the matching picture in the middle slot.
                case 2:
                    bMap = BitmapFactory.decodeResource(getResources(), imageHolder.get(i));
                    canvas.drawBitmap(bMap, constantX, holder_2, null);
                    bMap2 = BitmapFactory.decodeResource(getResources(), imageHolder.get(i1));
                    canvas.drawBitmap(bMap2, constantX, holder_1, null);
                    bMap3 = BitmapFactory.decodeResource(getResources(), imageHolder.get(i2));
                    canvas.drawBitmap(bMap3, constantX, holder_3, null);
                    cx = constantX;
                    cy = holder_2;
                    break;
            }


            //text drawings
            float sizeMax = (height + width) / 15;
            // Text scales with the screen. For 1080x1920, sizeMax=200 for the letter and sizeMin
            // is about 66.7 for the two instruction lines.
            float sizeMin = sizeMax / 3;
            tPaint.setTextSize(sizeMin);

            canvas.drawText("Match Alphabet to the Object", width / 8, (height / 9) - 20, tPaint);
            canvas.drawText("Touch & Draw a line", width / 8, (height / 9) + sizeMin, tPaint);
            lPaint.setTextSize(sizeMax);
            // The letter's baseline starts at (width/6, height/2), and the leading space pushes
            // the glyph right. The letter box in the touch handlers is offset from this same
            // point.
            canvas.drawText(" " + sList[i], width / 6, height / 2, lPaint);

        }



        /**
         * Starts a stroke by clearing the current path and anchoring it at the touch point. The
         * box check here only logs; tchd is set during moves.
         */
        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;


            Log.i("extWidth" + extWidth/6,"extHeight" + (extHeight/2));

            if(x >= extWidth/6+40 && x < extWidth/6+190 && y >= extHeight/2-170 && y < extHeight/2+20){

                Log.i("Touched ", "x " + x);
                Log.i("Touched y", "y " + y);
            }


        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Movements under 4 pixels on both axes add no segment, but the hit tests below still
            // run with the raw point.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Curves toward the midpoint of the last and new points, using the last point as
                // control, which smooths the stroke.
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
                Log.i("values Post correction","mx " + mX);

            }


            // the line passed over the alphabet
            if(x >= extWidth/6+40 && x < extWidth/6+190 && y >= extHeight/2-170 && y < extHeight/2+20){

                tchd = true;
                Log.i("Touched x while moving ", "x " + x);
                Log.i("Touched y while moving", "y " + y);
            }

            // the line passed over the matching object
            if(x >= cx-10 && x < cx + bitmap.getWidth()+10 && y >= cy-10 && y < cy+bitmap.getHeight()+10){

                // The object box pads the picture by 10 pixels on each side and takes its size
                // from the apple bitmap, not from the picture actually drawn.
                tchdObject = true;
                Log.i("Touched Object","x " + x);
            }

        }




        /**
         * Ends a stroke and judges it. A new path is created afterwards, so later moves add to a
         * fresh stroke.
         */
        private void touch_up() {
            mPath.lineTo(mX, mY);
            // isAMatch resets mPath in both outcomes, so the stroke just finished is cleared
            // before the next draw.
            isAMatch(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath = new Path();
            paths.add(mPath);
        }

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {

            float x = event.getX();
            float y = event.getY();

            Log.i("values", "x" + x);
            Log.i("values", "y" + y);

            // Only down, move and up are handled; other actions such as cancel fall through
            // without effect.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
            }
            // Returning true claims the gesture, so the view keeps receiving the move and up
            // events that follow the down.
            return true;

        }

        public void isAMatch(float tx,float ty) {


            Log.i("cx values",""+tx);
            Log.i("yx values",""+ty);


            // A match needs tchd, plus either the release point inside the padded object box or
            // tchdObject. For example, crossing the letter and ending on the picture matches, and
            // so does crossing both and lifting elsewhere. Never touching the letter always fails.
            if (tx >= cx-10 && tx < cx + bitmap.getWidth()+10 && ty >= cy-10 && ty < cy+bitmap.getHeight()+10 && tchd || (tchd && tchdObject)) {
                Log.i("Match found ", "mx " + tx);
                soundPool.play(sample1, 1.0f, 1.0f, 0, 0, 1.0f);

                // Advances to the next letter; onDraw wraps 26 back to 0, so after Z the game
                // restarts at A.
                i++;

                mPath.reset();
                tchd = false;
                tchdObject = false;
                // nextInt(3) yields 0, 1 or 2, one of the three slots handled by the switch in
                // onDraw.
                placement = randomNumber.nextInt(3); //0-(range-1) = 0-2


            } else {
                Log.i("tx " + tx, "ty " + ty);
                soundPool.play(sample2, 1.0f, 1.0f, 0, 0, 1.0f);
                mPath.reset();
                tchd = false;
                tchdObject = false;
            }

        }

        /**
         * Decodes the background resource and returns an ARGB_8888 copy for the tiled drawable.
         */
        public Bitmap loadBitmap() {

            Bitmap bg = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.bg1);
            // Decoded resources may be immutable, so a mutable ARGB_8888 copy is made.
            Bitmap bm = bg.copy(Bitmap.Config.ARGB_8888, true);

            return bm;

        }

       public void addDelay(){


               // Counts down 30 seconds and logs the remaining whole seconds once per second;
               // finishing does nothing more.
               new CountDownTimer(30000, 1000) {

               public void onTick(long millisUntilFinished) {
                   Log.i("seconds remaining: " + millisUntilFinished / 1000,"");
               }

               public void onFinish() {
                   return;
               }

           }.start();

       }

        /**
         * Shows a short "Correct!" toast, then starts a timer with zero total time and a 3000 ms
         * interval whose callbacks only log.
         */
        public void correction(){
            Toast.makeText(getContext(), "Correct!", Toast.LENGTH_SHORT).show();

            new CountDownTimer(0, 3000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Log.i("TIMER FINISHED", "");
                    return;
                }
            }.start();

        }




    }
}
