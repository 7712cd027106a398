/*
 * ActivityHolder is a tagged holder: the int kind fixed at construction says how the untyped
 * payload must be read, and each method casts payload to the type its kind expects. With the wrong
 * kind, a method throws ClassCastException or does nothing. The code covers several jobs: choosing
 * the closest font file and building Typefaces through temporary files, and wrapping accessibility
 * collection info. It also handles barcode results for three scanning activities, decodes and
 * displays a signature image, commits IME content to a View, and does Reed-Solomon correction over
 * a GaloisField payload. The barcode and signature paths change fields of the activity held in
 * payload.
 */
package app.collector.compat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.os.CancellationSignal;

import app.collector.ImageUploadState;
import app.collector.RemoteTask;

import com.google.zxing.Result;
import barcode.Polynomial;

import androidx.activity.result.ActivityResult;

import com.google.android.material.appbar.AppBarLayout;
import com.welvoria.ColetaActivity;
import com.welvoria.ConsultarActivity;
import com.welvoria.SignatureActivity;
import com.welvoria.SubColetaActivity;

import com.journeyapps.barcodescanner.BarcodeCallback;

import androidx.core.provider.FontsContractCompat.FontInfo;

import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.graphics.TypefaceCompatUtil;

import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.google.zxing.common.reedsolomon.ReedSolomonException;
import reedsolomon.GaloisField;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.google.zxing.ResultPoint;

import app.collector.ui.UiRunnable;

public class ActivityHolder
        implements BarcodeCallback, ActivityResultCallback, CancellationSignal.OnCancelListener {

    public static JSONObject json;
    /**
     * Chooses how payload is read. Values used here: 1 font selection, 2 ContentInfo, 5 and 6
     * accessibility collection info, 9 InputContentInfoCompat, 14/15/17 scanner activities, 18
     * device-id task, 19 application context, 20 Animator.
     */
    public final int kind;
    /**
     * Not final: the ColetaActivity constructor assigns it twice, and no method checks kind before
     * casting it.
     */
    public Object payload;

    /**
     * Stores both values as given, with no check that payload matches kind.
     */
    public ActivityHolder(int kind,
            Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Has an empty body, so calling it has no effect on the list or the holder.
     */
    private final void reportItems(List list) {
    }

    private final void logItems(List list) {
    }

    private final void trackItems(List list) {
    }

    private final void notifyItems(List list) {
    }

    /**
     * Scores each font as twice the weight distance plus 1 for an italic mismatch, so weight
     * dominates and italic only breaks ties. Example: flag 3 asks for 700 italic; a 700 regular
     * file scores 0+1=1 and a 600 italic file scores 200+0=200, so the regular one wins. The first
     * item is always taken and later ones replace it only on a strictly lower score, so ties keep
     * the earlier entry. An empty array returns null.
     */
    public static Object selectClosest(Object[] fonts, int italicFlag, ActivityHolder select) {
        Object objItem = null;
        int minScoreSoFar = Integer.MAX_VALUE;
        // Bit 0 of the flag selects bold (700) over normal (400), and bit 1 selects italic.
        int targetWeight = (italicFlag & 1) == 0 ? 400 : 700;
        boolean targetItalic = (italicFlag & 2) != 0;
        for (Object item : fonts) {
            int weightOfFile;
            // Kind 1 reads FontInfo entries; every other kind reads FontFileResourceEntry entries,
            // so the array must match the selector's kind.
            switch (select.kind) {
                case 1:
                    weightOfFile = ((FontInfo) item).getWeight();
                    break;
                default:
                    weightOfFile = ((FontFileResourceEntry) item).getWeight();
                    break;
            }
            int weightDist = Math.abs(weightOfFile - targetWeight) * 2;
            boolean italicOfFile;
            switch (select.kind) {
                case 1:
                    italicOfFile = ((FontInfo) item).isItalic();
                    break;
                default:
                    italicOfFile = ((FontFileResourceEntry) item).isItalic();
                    break;
            }
            int score = weightDist + (italicOfFile == targetItalic ? 0 : 1);
            if (objItem == null || minScoreSoFar > score) {
                objItem = item;
                minScoreSoFar = score;
            }
        }
        return objItem;
    }

    /**
     * Reads the private native_instance field of Typeface by reflection. A null typeface, or a
     * missing or inaccessible field, gives 0; only those two reflection exceptions are caught.
     */
    public static long getNativeInstance(Typeface typeface) {
        if (typeface == null) {
            return 0L;
        }
        try {
            Field declaredField = Typeface.class.getDeclaredField("native_instance");
            declaredField.setAccessible(true);
            return ((Number) declaredField.get(typeface)).longValue();
        } catch (NoSuchFieldException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            return 0L;
        } catch (IllegalAccessException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            return 0L;
        }
    }

    /**
     * From API 21 the overload that takes selectionMode is used; older devices drop the selection
     * mode. The collection is always marked non-hierarchical, and the result is wrapped as kind 5.
     */
    public static ActivityHolder obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        ActivityHolder holder;
        if (Build.VERSION.SDK_INT >= 21) {
            Object info = AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode);
            holder = new ActivityHolder(5, info);
        } else {
            Object info = AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false);
            holder = new ActivityHolder(5, info);
        }
        return holder;
    }

    /**
     * From API 21 the item is also marked not selected; before that the five-argument overload is
     * used. The result is wrapped as kind 6.
     */
    public static ActivityHolder obtainCollectionItemInfo(boolean heading, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        ActivityHolder holder;
        if (Build.VERSION.SDK_INT >= 21) {
            Object info = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, false);
            holder = new ActivityHolder(6, info);
        } else {
            Object info = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading);
            holder = new ActivityHolder(6, info);
        }
        return holder;
    }

    /**
     * Kinds 14, 15 and 17 are the scanning activities. A result with null text is ignored.
     */
    @Override
    public void barcodeResult(BarcodeResult scanResult) {
        String data;
        switch(this.kind) {

            // The three cases share one flow and differ only in the activity type, the field that
            // receives the code, the follow-up call and the UiRunnable kind that is posted.
            case 14:
                Result rawResult = scanResult.getResult();
                if ((data = rawResult.getText()) != null) {
                    ColetaActivity activity = (ColetaActivity) this.payload;
                    // A differing code is only remembered; the scan is accepted when it repeats
                    if (activity.confirmRepeatedScan && !data.equals(activity.lastScannedCode)) {
                        // This branch only stores the code, with no beep or status text. Example:
                        // reads A, B, B give store A, store B, then accept B on the repeat. When
                        // confirmRepeatedScan is false, every non-null result is accepted at once.
                        activity.lastScannedCode = rawResult.getText();
                    } else {
                        activity.lastScannedCode = rawResult.getText();
                        activity.barcodeView.setStatusText(activity.lastScannedCode);
                        activity.beepManager.playBeepSoundAndVibrate();
                        // A whitespace-only code still beeps and shows as status, but it does not
                        // pause the scanner or start processing.
                        if (activity.lastScannedCode.trim().length() > 0) {
                            ColetaActivity coletaActivity = (ColetaActivity) this.payload;
                            // Pausing comes before the code is processed; a UiRunnable of kind 5
                            // holding this holder is then posted to the main looper after 500 ms.
                            coletaActivity.barcodeView.pause();
                            coletaActivity.barcodeEdit.setText(coletaActivity.lastScannedCode);
                            coletaActivity.processEntry();
                            new Handler(Looper.getMainLooper()).postDelayed(new UiRunnable(5, this), 500L);
                        }
                    }
                }
                break;

            case 15:
                Result rawResult2 = scanResult.getResult();
                if ((data = rawResult2.getText()) != null) {
                    ConsultarActivity activity2 = (ConsultarActivity) this.payload;
                    if (activity2.confirmRepeatedScan && !data.equals(activity2.lastScannedCode)) {
                        activity2.lastScannedCode = rawResult2.getText();
                    } else {
                        activity2.lastScannedCode = rawResult2.getText();
                        activity2.barcodeView.setStatusText(activity2.lastScannedCode);
                        activity2.beepManager.playBeepSoundAndVibrate();
                        if (activity2.lastScannedCode.trim().length() > 0) {
                            ConsultarActivity consultarActivity = (ConsultarActivity) this.payload;
                            consultarActivity.barcodeView.pause();
                            consultarActivity.inputField.setText(consultarActivity.lastScannedCode);
                            // 0 is View.VISIBLE, so the field that receives the scanned code is
                            // shown.
                            consultarActivity.inputField.setVisibility(0);
                            consultarActivity.searchCode();
                            new Handler(Looper.getMainLooper()).postDelayed(new UiRunnable(7, this), 500L);
                        }
                    }
                }
                break;

            case 17:
                Result rawResult3 = scanResult.getResult();
                if ((data = rawResult3.getText()) != null) {
                    SubColetaActivity activity3 = (SubColetaActivity) this.payload;
                    if (activity3.confirmRepeatedScan && !data.equals(activity3.lastScannedCode)) {
                        activity3.lastScannedCode = rawResult3.getText();
                    } else {
                        activity3.lastScannedCode = rawResult3.getText();
                        activity3.barcodeView.setStatusText(activity3.lastScannedCode);
                        activity3.beepManager.playBeepSoundAndVibrate();
                        if (activity3.lastScannedCode.trim().length() > 0) {
                            SubColetaActivity subColetaActivity = (SubColetaActivity) this.payload;
                            subColetaActivity.barcodeView.pause();
                            subColetaActivity.inputField.setText(subColetaActivity.lastScannedCode);
                            subColetaActivity.inputField.setVisibility(0);
                            subColetaActivity.saveScan();
                            new Handler(Looper.getMainLooper()).postDelayed(new UiRunnable(10, this), 500L);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> list) {
        // Reads kind and discards it; candidate result points have no effect for any kind.
        int currentKind = this.kind;
    }

    /**
     * Like getClip, getFlags and getContentInfo, this works only for kind 2, whose payload is a
     * framework ContentInfo.
     */
    public int getSource() {
        return ((ContentInfo) this.payload).getSource();
    }

    public ClipData getClip() {
        return ((ContentInfo) this.payload).getClip();
    }

    /**
     * Kind 20 ends an Animator. Every other kind does nothing.
     */
    @Override
    public void onCancel() {
        switch (this.kind) {
            case 20:
                ((Animator)this.payload).end();
                break;
        }
    }

    public int getFlags() {
        return ((ContentInfo) this.payload).getFlags();
    }


    public ContentInfo getContentInfo() {
        return (ContentInfo) this.payload;
    }

    /**
     * Acts only on result code -1 (Activity.RESULT_OK) and a status of "done", compared without
     * case. Data, extras and status must be non-null, or this throws NullPointerException.
     */
    @Override
    public void onActivityResult(Object result) {
        ActivityResult result2 = (ActivityResult) result;
        SignatureActivity signatureActivity = (SignatureActivity) this.payload;
        if (result2.getResultCode() == -1) {
            Intent data = result2.getData();
            Bundle extras = data.getExtras();
            String status = extras.getString("status");
            String file = extras.getString("filename");
            Log.d("mk001", extras.toString());
            Log.d("mk001", "status=>" + status);
            Log.d("mk001", "filename=>" + file);
            if (status.equalsIgnoreCase("done")) {
                signatureActivity.signatureImage.setVisibility(0);
                ImageView imgSign = signatureActivity.signatureImage;
                File imgFile = new File(file);
                if (imgFile.exists()) {
                    int targetW = imgSign.getWidth();
                    int targetH = imgSign.getHeight();
                    BitmapFactory.Options bo = new BitmapFactory.Options();
                    bo.inJustDecodeBounds = true;

                    int sampleSize = 0;
                    int worHeightRatio = bo.outWidth;
                    int worWidthRatio = bo.outHeight;
                    try {
                        int hor = worHeightRatio / targetW;
                        int ver = worWidthRatio / targetH;
                        sampleSize = Math.min(hor, ver);
                    } catch (Exception ignored) {
                    }
                    bo.inJustDecodeBounds = false;
                    bo.inSampleSize = sampleSize;
                    bo.inPurgeable = true;

                    int imageHeight;
                    int imageWidth;
                    // Target box for the displayed signature: 1080 wide by 1920 high, a 0.5625
                    // aspect ratio.
                    int thumbHeight = 1920;
                    int thumbWidth = 1080;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth
                    // and outHeight.
                    Bitmap temp = BitmapFactory.decodeFile(file, options);
                    imageHeight = options.outHeight;
                    imageWidth = options.outWidth;
                    float imageWidthFloat = imageWidth;
                    float imageHeightFloat = imageHeight;
                    float f = imageWidthFloat / imageHeightFloat;
                    // Fit the image into 1080x1920, keeping its aspect ratio
                    if (imageHeightFloat > (float)thumbHeight || imageWidthFloat > (float)thumbWidth) {
                        if (f < 0.5625F) {
                            thumbWidth = (int)((float)thumbHeight / imageHeightFloat * imageWidthFloat);
                        } else {
                            if (f > 0.5625F) {
                                thumbHeight = (int)((float)thumbWidth / imageWidthFloat * imageHeightFloat);
                            }
                        }
                    } else {
                        thumbHeight = imageHeight;
                        thumbWidth = imageWidth;
                    }
                    // The sample size is the smaller of the two rounded ratios. For the 3000x4000
                    // example both ratios round 2.78 to 3, so scale=3.
                    int scale = 1;
                    if (imageHeight > thumbHeight || imageWidth > thumbWidth) {
                        int heightRatio = Math.round(imageHeightFloat / (float)thumbHeight);
                        int widthRatio = Math.round(imageWidthFloat / (float)thumbWidth);
                        if (heightRatio >= widthRatio) {
                            heightRatio = widthRatio;
                        }
                        scale = heightRatio;
                    }
                    float insideArea = imageWidthFloat * imageHeightFloat;
                    float thumbArea = (float)(thumbWidth * thumbHeight) * 2.0F;
                    // Raises the sample size until the decoded pixel area is at most twice the box
                    // area. In the example 12,000,000/9 is about 1.33M, below
                    // 2*1080*1440=3,110,400, so the loop does not run. BitmapFactory may round
                    // inSampleSize down to a power of two.
                    while (insideArea / (float)(scale * scale) > thumbArea) {
                        scale++;
                    }
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    // Gives the decoder a 16 KB scratch buffer instead of letting it allocate its
                    // own.
                    options.inTempStorage = new byte[16384];

                    try {
                        temp = BitmapFactory.decodeFile(file, options);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    Bitmap output_bitmap;
                    try {
                        output_bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        output_bitmap = null;
                    }
                    // After the full decode, outWidth and outHeight hold the sampled size, so
                    // these ratios stretch the decoded bitmap to fill the box exactly. Example:
                    // 1000x1333 decoded into 1080x1440 gives about 1.08 on each axis.
                    float ratioX = thumbWidth / (float) options.outWidth;
                    float ratioY = thumbHeight / (float) options.outHeight;
                    float middleX = thumbWidth / 2.0F;
                    float middleY = thumbHeight / 2.0F;
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
                    Canvas canvas = new Canvas(output_bitmap);
                    canvas.setMatrix(scaleMatrix);
                    // The bitmap is drawn centred, and the canvas matrix scales about the centre,
                    // so the result covers the whole output. Paint flag 2 is FILTER_BITMAP_FLAG,
                    // which smooths the scaling.
                    canvas.drawBitmap(temp, middleX - temp.getWidth() / 2, middleY - temp.getHeight() / 2, new Paint(2));
                    try {
                        ExifInterface exif = new ExifInterface(file);
                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        Matrix matrix = new Matrix();
                        // EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degree rotations.
                        // Any other value leaves an identity matrix, so createBitmap returns an
                        // unrotated copy. An IOException also keeps the image unrotated.
                        if (exifOrientation == 6) {
                            matrix.postRotate(90.0F);
                        } else if (exifOrientation == 3) {
                            matrix.postRotate(180.0F);
                        } else if (exifOrientation == 8) {
                            matrix.postRotate(270.0F);
                        }
                        output_bitmap = Bitmap.createBitmap(output_bitmap, 0, 0, output_bitmap.getWidth(), output_bitmap.getHeight(), matrix, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The shown image is the JPEG at quality 85 decoded again, not the scaled
                    // bitmap itself.
                    ByteArrayOutputStream bytePos = new ByteArrayOutputStream();
                    output_bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bytePos);
                    byte[] array = bytePos.toByteArray();
                    Bitmap outputImage = BitmapFactory.decodeByteArray(array, 0, array.length);
                    imgSign.setImageBitmap(outputImage);
                }

                String partyType;
                // The checked radio option picks the party type sent with the image; any other
                // state gives COUNTLEADER.
                if (signatureActivity.radioOptionOne.isChecked()) {
                    partyType = "CONTRACTOR";
                } else {
                    partyType = "COUNTLEADER";
                }

                // Built whenever the status is done, even if the file did not exist and no image
                // was shown. The new object is not kept.
                new ImageUploadState(signatureActivity,
                        signatureActivity.inventoryId,
                        partyType,
                        signatureActivity.nameInput.getText().toString(),
                        signatureActivity.cpfInput.getText().toString(),
                        file);
            }
        }
    }


    /**
     * Always returns null for every index, as getEntryAt does.
     */
    public AccessibilityNodeInfoCompat getEntry(int index) {
        return null;
    }


    /**
     * An empty array gives null before any stream is opened. The best match comes from
     * findBestFont, and the stream is closed in finally on every path. An IOException while
     * opening gives null.
     */
    public Typeface createFromFontFamily(Context context, FontInfo[] families, int style) {
        InputStream inputStream = null;
        if (families.length < 1) {
            return null;
        }
        FontInfo font = findBestFont(families, style);
        try {
            inputStream = context.getContentResolver().openInputStream(font.getUri());
            return createFromInputStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Typeface needs a file path, so the stream is copied to a temp file first. The file is
     * deleted in finally once createFromFile has read it. A missing temp file, a failed copy or a
     * RuntimeException from font creation gives null.
     */
    public Typeface createFromInputStream(Context context, InputStream is) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (TypefaceCompatUtil.copyToFile(file, is)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same temp-file route as createFromInputStream, but it copies the raw resource with this id.
     */
    public Typeface createFromResources(Context context, Resources resources, int id, String fileName, int style) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    // Reed-Solomon error correction of the received codewords, in place
    public void correctErrors(int[] received, int twoS) throws ReedSolomonException {
        // Builds the polynomial with the highest degree first by dropping leading zeros, and
        // all-zero input becomes {0}. The received array itself stays untouched until the final
        // corrections are applied to it.
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        if (length > 1 && received[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                coefficients = new int[length - firstNonZero];
                System.arraycopy(received, firstNonZero, coefficients, 0, coefficients.length);
            }
        }
        // Syndrome i is the received polynomial evaluated at alpha^(generatorBase+i), stored in
        // reverse so that index 0 holds the highest degree.
        int[] syndromeCoefficients = new int[twoS];
        GaloisField field = (GaloisField) this.payload;
        boolean noError = true;
        for (int i = 0; i < twoS; i++) {
            int coef = field.expTable[field.generatorBase + i];
            int eval;
            // At point 0 only the constant term survives. At point 1 every power is 1, so the
            // value is the XOR of all coefficients. Any other point uses Horner's rule.
            if (coef == 0) {
                eval = coefficients[coefficients.length - 1];
            } else if (coef == 1) {
                int sum = 0;
                for (int aCoefficient : coefficients) {
                    sum ^= aCoefficient;
                }
                eval = sum;
            } else {
                eval = coefficients[0];
                int nMult = coefficients.length;

                for (int j = 1; j < nMult; j++) {
                    eval = field.multiply(coef, eval) ^ coefficients[j];
                }
            }
            syndromeCoefficients[twoS - 1 - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        // If all syndromes are zero, the codeword is taken as error-free and received is not
        // changed.
        if (!noError) {
            Polynomial syndrome = new Polynomial(field, syndromeCoefficients);
            field.getClass();
            if (twoS < 0) {
                throw new IllegalArgumentException();
            }
            // rPrev starts as x^twoS: a 1 followed by twoS zeros. The swap then makes rLast the
            // higher-degree dividend and rPrev the divisor.
            int[] coeffs = new int[twoS + 1];
            coeffs[0] = 1;
            Polynomial rPrev = new Polynomial(field, coeffs);
            Polynomial rLast = syndrome;
            if (rPrev.degree() >= rLast.degree()) {
                Polynomial rLastSwap = rPrev;
                rPrev = rLast;
                rLast = rLastSwap;
            }
            Polynomial zero = field.zero;
            Polynomial tLast = field.one;
            Polynomial tPrev = zero;
            // Stops once the remainder degree falls below twoS/2, which bounds the correctable
            // errors. Example: twoS=10 allows up to 5.
            int stopDegree = twoS / 2;
            // Euclidean algorithm yielding the error locator and evaluator polynomials
            while (rPrev.degree() >= stopDegree) {
                if (rPrev.isZero()) {
                    throw new ReedSolomonException("r_{i-1} was zero");
                }
                int denominatorLeadingTerm = rPrev.getCoefficient(rPrev.degree());
                int dltInverse = field.inverse(denominatorLeadingTerm);
                Polynomial q = zero;
                Polynomial scaledDivisor;
                // Long division. Each step removes the leading term of rLast by subtracting
                // scale*x^degreeDiff*rPrev, where addition and subtraction are both XOR, and adds
                // that monomial to the quotient q.
                for (; rLast.degree() >= rPrev.degree() && !rLast.isZero(); rLast = rLast.addOrSubtract(scaledDivisor)) {
                    int degreeDiff = rLast.degree() - rPrev.degree();
                    int scale = field.multiply(rLast.getCoefficient(rLast.degree()), dltInverse);
                    if (degreeDiff < 0) {
                        throw new IllegalArgumentException();
                    }
                    Polynomial term;
                    if (scale == 0) {
                        term = zero;
                    } else {
                        // A leading scale followed by degreeDiff zeros encodes scale*x^degreeDiff.
                        int[] coeffs2 = new int[degreeDiff + 1];
                        coeffs2[0] = scale;
                        term = new Polynomial(field, coeffs2);
                    }
                    q = q.addOrSubtract(term);
                    if (degreeDiff < 0) {
                        throw new IllegalArgumentException();
                    }
                    GaloisField rPrevField = (GaloisField) rPrev.field;
                    if (scale == 0) {
                        scaledDivisor = rPrevField.zero;
                    } else {
                        int[] cBC = (int[]) rPrev.coefficients;
                        int numCersC = cBC.length;
                        // Scaled copy of rPrev shifted up by degreeDiff degrees; the extra
                        // low-order entries stay zero.
                        int[] newC = new int[degreeDiff + numCersC];

                        for (int i = 0; i < numCersC; i++) {
                            newC[i] = rPrevField.multiply(cBC[i], scale);
                        }
                        scaledDivisor = new Polynomial(rPrevField, newC);
                    }
                }
                q.getClass();
                GaloisField tField = (GaloisField) tLast.field;
                GaloisField qField = (GaloisField) q.field;
                if (!qField.equals(tField)) {
                    throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
                }
                Polynomial qTimesT;
                if (!q.isZero() && !tLast.isZero()) {
                    int[] qCoefficients = (int[]) q.coefficients;
                    int qLength = qCoefficients.length;
                    int[] tCoefficients = (int[]) tLast.coefficients;
                    int tLength = tCoefficients.length;
                    // Schoolbook product of q and tLast, summing the partial products by XOR.
                    int[] product = new int[qLength + tLength - 1];
                    for (int i = 0; i < qLength; i++) {
                        int qCoefficient = qCoefficients[i];
                        for (int j = 0; j < tLength; j++) {
                            product[i + j] ^= qField.multiply(qCoefficient, tCoefficients[j]);
                        }
                    }
                    qTimesT = new Polynomial(qField, product);
                } else {
                    qTimesT = qField.zero;
                }
                // t = q*tLast + tPrev is the next auxiliary polynomial; it ends up as the
                // unnormalised error locator.
                Polynomial t = qTimesT.addOrSubtract(tPrev);
                if (rLast.degree() >= rPrev.degree()) {
                    throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
                }
                // Rotates the sequence: the old divisor becomes the dividend and the remainder
                // becomes the new divisor.
                Polynomial remainder = rLast;
                rLast = rPrev;
                rPrev = remainder;
                tPrev = tLast;
                tLast = t;
            }
            int sigmaTildeAtZero = tLast.getCoefficient(0);
            if (sigmaTildeAtZero == 0) {
                throw new ReedSolomonException("sigmaTilde(0) was zero");
            }
            // Divides both polynomials by sigmaTilde(0) so the error locator has constant term 1.
            int inverse = field.inverse(sigmaTildeAtZero);
            Polynomial[] sigma = new Polynomial[]{tLast.multiply(inverse), rPrev.multiply(inverse)};
            Polynomial errorLocator = sigma[0];
            Polynomial errorEvaluator = sigma[1];
            int numErrors = errorLocator.degree();
            int[] errorLocations;
            // With one error the locator is 1 + X*x, so its degree-1 coefficient is the error
            // location itself.
            if (numErrors == 1) {
                errorLocations = new int[]{errorLocator.getCoefficient(1)};
            } else {
                errorLocations = new int[numErrors];
                int errorLocation = 0;
                // Chien search: tries every nonzero field element, and each root is the inverse of
                // an error location. Fewer roots than the degree means the errors cannot be
                // corrected.
                for (int i = 1; i < field.size && errorLocation < numErrors; i++) {
                    if (errorLocator.evaluateAt(i) == 0) {
                        errorLocations[errorLocation] = field.inverse(i);
                        errorLocation++;
                    }
                }
                if (errorLocation != numErrors) {
                    throw new ReedSolomonException("Error locator degree does not match number of roots");
                }
            }
            int errorLocationsCount = errorLocations.length;
            int[] errorMagnitudes = new int[errorLocationsCount];

            // Forney's formula
            for (int i = 0; i < errorLocationsCount; i++) {
                int xiInverse = field.inverse(errorLocations[i]);
                int denominator = 1;

                for (int j = 0; j < errorLocationsCount; j++) {
                    if (i != j) {
                        int term = field.multiply(errorLocations[j], xiInverse);
                        // In GF(2^m), adding 1 flips bit 0. Example: 6 becomes 7 and 7 becomes 6.
                        // The denominator is therefore the product of (1 + X_j/X_i) over j != i.
                        int termPlusOne = (term & 1) == 0 ? term | 1 : term & ~1;
                        denominator = field.multiply(denominator, termPlusOne);
                    }
                }

                // The magnitude is the evaluator at X_i^-1 divided by the denominator, with an
                // extra X_i^-1 factor when generatorBase is nonzero.
                errorMagnitudes[i] = field.multiply(errorEvaluator.evaluateAt(xiInverse), field.inverse(denominator));
                if (field.generatorBase != 0) {
                    errorMagnitudes[i] = field.multiply(errorMagnitudes[i], xiInverse);
                }
            }

            for (int i = 0; i < errorLocations.length; i++) {
                int lastIndex = received.length - 1;
                int location = errorLocations[i];
                if (location == 0) {
                    throw new IllegalArgumentException();
                }
                // The log of the location is the degree of the bad term, counted back from the
                // last index. Example: length 26 and location alpha^3 give position 22. Location 0
                // has no log and throws IllegalArgumentException; a negative position throws
                // ReedSolomonException.
                int position = lastIndex - field.logTable[location];
                if (position < 0) {
                    throw new ReedSolomonException("Bad error location");
                }
                received[position] ^= errorMagnitudes[i];
            }
        }
    }

    public FontInfo findBestFont(FontInfo[] families, int style) {
        // The kind-1 selector makes selectClosest read FontInfo weight and italic; selectClosest
        // reads only its kind.
        FontInfo best = (FontInfo)selectClosest(families, style, new ActivityHolder(1));
        return best;
    }

    public AccessibilityNodeInfoCompat getEntryAt(int index){
        return null;
    }

    @Override
    public String toString() {
        // Only kind 2 wraps the ContentInfo text; other kinds use Object's default form.
        switch (this.kind) {
            case 2:
                return "ContentInfoCompat{" + (ContentInfo)this.payload + "}";
            default:
                break;
        }
        return super.toString();
    }

    /**
     * The argument holder must be kind 9 with an InputContentInfoCompat payload, and this holder's
     * payload must be a View.
     */
    public boolean commitContent(ActivityHolder inputContentInfo, int flags, Bundle opts) {
        // Flag bit 0 asks for read permission on the content URI. From API 25 a failed request
        // gives false before anything is delivered.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoCompat)inputContentInfo.payload).requestPermission();
            }
            catch (final Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            final InputContentInfo info = (InputContentInfo)((InputContentInfoCompat)inputContentInfo.payload).unwrap();
            // Copies opts, so the caller's Bundle is not changed when the framework
            // InputContentInfo is added under the key below.
            if (opts == null) {
                opts = new Bundle();
            }
            else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        // The clip holds one item, the content URI, with the IME's description. Source 2 is
        // ContentInfoCompat.SOURCE_INPUT_METHOD.
        final ClipData clipData = new ClipData(((InputContentInfoCompat)inputContentInfo.payload).getDescription(), new ClipData.Item((((InputContentInfoCompat)inputContentInfo.payload).getContentUri())));
        final int sourceFlag = 2;
        ContentInfoCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentInfoCompat.Builder(clipData, sourceFlag);
        }
        else {
            builder = new ContentInfoCompat.Builder(clipData, sourceFlag);
        }
        builder.setLinkUri(((InputContentInfoCompat)inputContentInfo.payload).getLinkUri());
        builder.setExtras(opts);
        // performReceiveContent returns the part the view did not consume, so true means the view
        // took all of it.
        return ViewCompat.performReceiveContent((View)this.payload, builder.build()) == null;
    }

    /**
     * Always returns false, whatever the action, flags or bundle.
     */
    public boolean performPrivateCommand(final int action, final int flags, final Bundle bundle) {
        return false;
    }

    /**
     * Every kind gets the concurrent map used for native typeface handles.
     */
    public ActivityHolder(int kind) {

        this.kind = kind;
        switch (kind){
            default:
                this.payload = new ConcurrentHashMap<>();
                return ;
        }
    }

    /**
     * Kind 18: payload becomes the device's Settings.Secure android_id string. The employeeid
     * preference lookup result is discarded.
     */
    public ActivityHolder(ColetaActivity activity) {
        this.kind = 18;
        this.payload = "";
        this.payload = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        activity.getSharedPreferences("MyPrefsFile3", 0).getString("employeeid", "");
        // The "connectivity" service is ConnectivityManager. With no active network, or one not
        // connected, no RemoteTask is started.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        // Start the background task only while connected
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // RemoteTask kind 13 is given this holder and runs with no string arguments.
            new RemoteTask(13, this).execute(new String[0]);
        }
    }

    public ActivityHolder(Context context) {
        this.kind = 19;
        // Stores the application context, so the holder does not keep the given context's
        // component reachable.
        this.payload = context.getApplicationContext();
    }

    public ActivityHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 9;
        // Both branches build the same wrapper; commitContent later reads it as kind 9.
        if (Build.VERSION.SDK_INT >= 25) {
            this.payload = new InputContentInfoCompat(contentUri, description, linkUri);
        }
        else {
            this.payload = new InputContentInfoCompat(contentUri, description, linkUri);
        }
    }

    public ActivityHolder(ContentInfo impl) {
        this.kind = 2;
        // getClass throws NullPointerException on null, so a null ContentInfo fails here rather
        // than in a later accessor.
        impl.getClass();
        this.payload = (ContentInfo)impl;
    }
}
