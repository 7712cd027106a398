/*
 * Builds a signature screen in code: a drawing view above an OK button. SignaturePad collects
 * every touch stroke into one Path. saveSignature renders the pad into a bitmap, writes it as a
 * PNG and returns its path to the caller. If writing fails, the screen stays open and no result is
 * set.
 */
package com.welvoria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad started by SignatureActivity. The user draws with a finger; OK saves the drawing as
 * a PNG file in the app's files dir and returns RESULT_OK with extras "status" = "done" and
 * "filename" = the file's absolute path. Back returns without a result.
 */
public class CaptureSignature extends AppCompatActivity {

    public SignaturePad pad;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.pad = new SignaturePad(this);
        // Height 0 with weight 1 makes the pad take all the vertical space the button leaves.
        layout.addView(this.pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSignature();
            }
        });
        layout.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public final void saveSignature() {
        // The current time in milliseconds makes each saved file name distinct, so earlier
        // signatures are not overwritten.
        File file = new File(getFilesDir(), "signature_" + System.currentTimeMillis() + ".png");
        // Bitmap.createBitmap throws for a width or height of zero, which is what an unlaid-out
        // view reports. The floor of 1 avoids that.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(this.pad.getWidth(), 1), Math.max(this.pad.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent. Filling it white first gives an opaque image.
        canvas.drawColor(Color.WHITE);
        // View.draw renders the pad's white background and then onDraw's strokes into the bitmap.
        this.pad.draw(canvas);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On an I/O error the message is shown, and returning here skips setResult and finish.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("status", "done");
        data.putExtra("filename", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /** Draws the finger's strokes in black on white. */
    public static final class SignaturePad extends View {
        /**
         * A single Path that is never reset, so all strokes accumulate and are redrawn on every
         * onDraw.
         */
        public final Path path = new Path();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            this.paint.setColor(Color.BLACK);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            // Four density-independent pixels converted to pixels: on a screen with density 2 the
            // stroke is 8 px wide.
            this.paint.setStrokeWidth(4f * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(this.path, this.paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a new sub-path, and move and up extend it. Any other action, including
            // cancel and extra pointers, is rejected by returning false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    this.path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    return false;
            }
            // Requests a redraw so the new segment appears immediately.
            invalidate();
            // Returning true for ACTION_DOWN is what keeps the view receiving the move and up
            // events of that gesture.
            return true;
        }
    }
}
