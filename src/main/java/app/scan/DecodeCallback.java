package app.scan;

import app.camera.CaptureController;
import app.camera.PostedTask;
import app.camera.TimeoutHandler;
import app.collector.MultipartUploader;
import app.collector.compat.TaggedHandler;
import app.messages.PendingMessage;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handler callback that routes each message by `type` to one of three handlers; `owner` must be of
 * the class that branch casts to, or the cast throws.
 */
public final class DecodeCallback implements Handler.Callback {
    public final int type;
    public final Object owner;

    public DecodeCallback(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // 0 goes to the decode path and 1 to the timeout path; every other value takes the last
        // branch.
        switch (type) {
            case 0:
                return handleDecodeMessage(msg, (DecodeSession) owner);
            case 1:
                return handleTimeoutMessage(msg, (TimeoutHandler) owner);
            default:
                return handleAudioFocusMessage(msg, owner);
        }
    }

    private static boolean handleTimeoutMessage(Message msg, TimeoutHandler owner) {
        TimeoutHandler handleCamera = owner;
        // Only message code 1 is handled here; any other code returns false.
        if (msg.what != 1) {
            return false;
        } else {
            handleCamera.reset();
            return true;
        }
    }

    private static boolean handleAudioFocusMessage(Message msg, Object owner) {
        // Only message code 0 is handled. The check uses reference identity under the uploader's
        // lock, so a message whose object is no longer the current stream or writer is still
        // consumed but dispatches nothing.
        if (msg.what != 0) {
            return false;
        }
        MultipartUploader multipartUploader = (MultipartUploader) owner;
        final PendingMessage pendingMessage = (PendingMessage) msg.obj;

        synchronized (multipartUploader.lock) {
            if ((PendingMessage) multipartUploader.stream == pendingMessage
                    || (PendingMessage) multipartUploader.writer == pendingMessage) {
                multipartUploader.dispatchMessage(pendingMessage, 2);
            }
            return true;
        }
    }

    private static boolean handleDecodeMessage(Message msg, DecodeSession session) {
        DecodeSession decodeSession = session;

        // Both recognised codes end by posting the same PostedTask to the camera handler. Any
        // other code is still reported as handled.
        if (msg.what == 2131231458) {
            PreviewFrame previewFrame = (PreviewFrame) msg.obj;
            List<A0.o_2> transformedPoints;
            A0.m_2 decodeResult;
            long previewFrameTime;
            Handler handle;

            previewFrameTime = System.currentTimeMillis();

            // The session's framing rect is copied onto each frame. When it is null no source is
            // built, the decode result stays null, and only the not-found message is sent.
            previewFrame.cropRect = decodeSession.framingRect;
            G0.c_2 frame = previewFrame.image;
            decodeResult = null;
            Rect cropRect = previewFrame.cropRect;
            A0.j_2 source;
            if (cropRect == null) {
                source = null;
            } else {
                // Rotate the raw frame by the preview rotation
                byte[] data = (byte[]) frame.a;
                int rotation = previewFrame.rotation;
                int height = frame.c;
                int width = frame.b;
                G0.c_2 rotated;
                // Input is row-major, with pixel (x, y) at y * width + x. For a 4x2 frame the
                // output is 2 wide and 4 tall, and output row x holds input column x read bottom
                // to top.
                if (rotation == 90) {
                    byte[] out = new byte[width * height];
                    int i = 0;
                    for (int x = 0; x < width; x++) {
                        for (int y = height - 1; y >= 0; y--) {
                            out[i] = data[y * width + x];
                            i++;
                        }
                    }
                    rotated = new G0.c_2(out, height, width);
                } else if (rotation == 180) {
                    int n = width * height;
                    byte[] out = new byte[n];
                    int i = n - 1;
                    for (int j = 0; j < n; j++) {
                        out[i] = data[j];
                        i--;
                    }
                    rotated = new G0.c_2(out, width, height);
                } else if (rotation == 270) {
                    int n = width * height;
                    byte[] out = new byte[n];
                    int i = n - 1;
                    for (int x = 0; x < width; x++) {
                        for (int y = height - 1; y >= 0; y--) {
                            out[i] = data[y * width + x];
                            i--;
                        }
                    }
                    rotated = new G0.c_2(out, height, width);
                } else {
                    rotated = frame;
                }

                // Copy the crop rectangle out of the rotated frame
                Rect crop = previewFrame.cropRect;
                int cropWidth = crop.width();
                int cropHeight = crop.height();
                byte[] cropped = new byte[cropWidth * cropHeight];
                int rowStride = rotated.b;
                // Offsets index the rotated frame, so the crop rect must lie inside its rotated
                // bounds; otherwise arraycopy throws outside the try below. Example: width 640
                // with top 10 and left 20 gives offset 6420, and each row moves on by 640.
                int offset = crop.top * rowStride + crop.left;
                for (int row = 0; row < cropHeight; row++) {
                    System.arraycopy((byte[]) rotated.a, offset, cropped, row * cropWidth, cropWidth);
                    offset += rowStride;
                }
                source = new A0.j_2(cropped, cropWidth, cropHeight, cropWidth, cropHeight);
            }

            if (source != null) {
                BinarizerSource binarizerSource = decodeSession.binarizerSource;
                A0.b bitmap = binarizerSource.createBinarizer(source);
                A0.h_2 reader = binarizerSource.reader;
                // Cleared before decoding so that afterwards the list holds only points from this
                // frame.
                binarizerSource.points.clear();
                try {
                    if (reader instanceof A0.h_2) {
                        if (reader.b == null) {
                            reader.d(null);
                        }
                        decodeResult = reader.c(bitmap);
                    } else {
                        reader.d(null);
                        decodeResult = reader.c(bitmap);
                    }
                } catch (Exception e) {
                    // A failed decode leaves the result null
                } finally {
                    // Runs after every attempt, whether the decode returned or threw.
                    reader.b();
                }
            }
            handle = decodeSession.resultHandler;

            if (decodeResult != null) {
                Log.d("p", "Found barcode in " + (System.currentTimeMillis() - previewFrameTime) + " ms");
                if (handle != null) {
                    Message obtain = Message.obtain(handle, 2131231460,
                            new ResultPayload(decodeResult, previewFrame));
                    obtain.setData(new Bundle());
                    obtain.sendToTarget();
                }
            } else if (handle != null) {
                Message.obtain(handle, 2131231459).sendToTarget();
            }

            if (handle != null) {
                BinarizerSource binarizerSource = decodeSession.binarizerSource;
                List previewSize = binarizerSource.points;
                // The points are snapshotted before mapping. The list is sent even when it is
                // empty.
                transformedPoints = new ArrayList<>(previewSize);

                int size = transformedPoints.size();
                List<A0.o_2> points = new ArrayList<A0.o_2>(size);
                Iterator<A0.o_2> iterator = transformedPoints.iterator();
                while (iterator.hasNext()) {
                    A0.o_2 result = (A0.o_2) iterator.next();
                    // Points are relative to the crop. Adding the crop's left and top gives frame
                    // coordinates, e.g. left 100 plus 20 gives 120.
                    float x = (float) previewFrame.cropRect.left + ((float) 1) * result.a;
                    float y = (float) previewFrame.cropRect.top + ((float) 1) * result.b;
                    if (previewFrame.mirrored) {
                        // The mirror is taken against the unrotated frame width: with width 640,
                        // 120 becomes 520.
                        x = (float) frame.b - x;
                    }
                    points.add(new A0.o_2(x, y));
                }
                Message.obtain(handle, 2131231461, points).sendToTarget();
            }

            CaptureController cameraInstance = decodeSession.cameraInstance;
            Handler handler = cameraInstance.handler;
            TaggedHandler callback = decodeSession.resultCallback;
            // Posted whether or not the decode succeeded, and after the result messages are sent.
            handler.post(new PostedTask(cameraInstance, callback, 0));
        } else if (msg.what == 2131231462) {
            CaptureController cameraInstance = decodeSession.cameraInstance;
            Handler handler = cameraInstance.handler;
            TaggedHandler callback = decodeSession.resultCallback;
            handler.post(new PostedTask(cameraInstance, callback, 0));
        }
        return true;
    }
}
