/*
 * Keeps the background tint of one view in the way AppCompat views do, and has a second
 * constructor that reuses the same fields to start a remote request. It has three TintInfo slots:
 * tmpTintInfo holds scratch for the view's own tint, backgroundTintInfo holds the tint the
 * drawable manager gives for the background resource, and tintInfo holds the tint set through the
 * setInternalTint methods. loadAttributes and the setters fill these slots. Each setter ends in
 * applyBackgroundTint, which picks one slot and tints the current background drawable with it.
 */
package app.collector;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.welvoria.SetorAreaActivity;

import java.util.WeakHashMap;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableManagerAccess;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.TintableBackgroundView;
import androidx.core.view.ViewCompat;

import org.json.JSONObject;

public final class BackgroundTintHelper {
    /**
     * Typed as KeyEvent.Callback but cast to View wherever the tint code uses it; the second
     * constructor leaves it null.
     */
    public KeyEvent.Callback view;
    /**
     * An AppCompatDrawableManager from the View constructor, or a device id string from the second
     * constructor; setBackgroundResource looks up a tint only when it is non-null.
     */
    public Object tintManager;
    /**
     * -1 means no background resource; loadAttributes and setBackgroundResource set it.
     */
    public int backgroundResId;
    /**
     * Scratch TintInfo that applyBackgroundTint reuses on each call; after the second constructor
     * it holds the activity.
     */
    public Object tmpTintInfo;
    /**
     * Tint found for the background resource, or null when none applies; after the second
     * constructor it holds the inventory id string.
     */
    public Object backgroundTintInfo;
    /**
     * Tint from setInternalTintList and setInternalTintMode, used ahead of backgroundTintInfo;
     * after the second constructor it holds the employee id.
     */
    public Object tintInfo;
    public static JSONObject sharedJson;

    public BackgroundTintHelper(View view) {
        backgroundResId = -1;
        this.view = view;
        tintManager = AppCompatDrawableManager.get();
    }

    /**
     * Does nothing when the view has no background. When useComplexTint holds, the view's own tint
     * list or mode is copied into the scratch TintInfo and used if either is present. Failing
     * that, tintInfo is used if set, else backgroundTintInfo, else the drawable is left as it is.
     * Example on API 28 with backgroundTintInfo set and no tint on the view: the scratch stays
     * empty, so tintInfo is applied if set, otherwise backgroundTintInfo.
     */
    public final void applyBackgroundTint() {
        View view = (View) this.view;
        Drawable background = view.getBackground();
        if (background != null) {
            int sdkInt = Build.VERSION.SDK_INT;

            // On API 21 the view's own background tint is applied whenever it is set
            boolean useComplexTint = false;
            if (sdkInt > 0x15) {  // API 21
                useComplexTint = (backgroundTintInfo != null);
            } else if (sdkInt == 0x15) {
                useComplexTint = true;
            }

            if (useComplexTint) {
                if (tmpTintInfo == null) {
                    tmpTintInfo = new TintInfo();
                }

                TintInfo tint = (TintInfo) tmpTintInfo;
                // The scratch object is reused, so all four fields are cleared first; otherwise a
                // list or mode from an earlier call would be applied again.
                tint.mTintList = null;
                tint.mHasTintList = false;
                tint.mTintMode = null;
                tint.mHasTintMode = false;

                ColorStateList tintList = null;
                if (sdkInt >= 0x15) {
                    tintList = ViewCompat.getBackgroundTintList(view);
                } else if (view instanceof TintableBackgroundView) {
                    tintList = ((TintableBackgroundView) view).getSupportBackgroundTintList();
                }

                if (tintList != null) {
                    tint.mHasTintList = true;
                    tint.mTintList = tintList;
                }

                PorterDuff.Mode tintMode = null;
                if (sdkInt >= 0x15) {
                    tintMode = ViewCompat.getBackgroundTintMode(view);
                } else if (view instanceof TintableBackgroundView) {
                    tintMode = ((TintableBackgroundView) view).getSupportBackgroundTintMode();
                }

                if (tintMode != null) {
                    tint.mHasTintMode = true;
                    tint.mTintMode = tintMode;
                }

                // Returning here stops the internal and resource tints from overriding the view's
                // own tint.
                if (tint.mHasTintList || tint.mHasTintMode) {
                    DrawableManagerAccess.tintDrawable(background, tint, view.getDrawableState());
                    return;
                }
            }

            if (tintInfo != null) {
                DrawableManagerAccess.tintDrawable(background, (TintInfo) tintInfo, view.getDrawableState());
            } else if (backgroundTintInfo != null) {
                DrawableManagerAccess.tintDrawable(background, (TintInfo) backgroundTintInfo, view.getDrawableState());
            }
        }
    }

    /**
     * Reports only the list set through setInternalTintList, not the resource tint; it is null
     * until an internal setter has run.
     */
    public final ColorStateList getSupportBackgroundTintList2() {
        TintInfo info = (TintInfo) tintInfo;
        return info != null ? info.mTintList : null;
    }

    /**
     * Gives null when only a list, or nothing, has been set internally.
     */
    public final PorterDuff.Mode getSupportBackgroundTintMode2() {
        TintInfo info = (TintInfo) tintInfo;
        return info != null ? info.mTintMode : null;
    }

    /**
     * Reads three entries of the ViewBackgroundHelper styleable by index, and handles each only
     * when the layout or style gives it a value.
     */
    public final void loadAttributes(AttributeSet attrs, int defStyle) {
        View view = (View) this.view;
        Context context = view.getContext();
        int[] attrIds = androidx.appcompat.R.styleable.ViewBackgroundHelper;

        TintTypedArray wrapper = TintTypedArray.obtainStyledAttributes(context, attrs, attrIds, defStyle, 0);
        TypedArray typedArray = (TypedArray) wrapper.getWrappedTypeArray();

        // Records the resolved attributes on the view for layout inspection; this step does not
        // change the tint.
        ViewCompat.saveAttributeDataForStyleable(view, view.getContext(), attrIds, attrs, typedArray, defStyle, 0);

        // The finally block recycles the styled attributes even when reading one of them throws,
        // so the wrapper must not be used after it.
        try {
            if (typedArray.hasValue(0)) {
                // The resource id feeds the drawable manager's tint lookup; if no tint is known
                // for it, backgroundTintInfo is left unchanged.
                backgroundResId = typedArray.getResourceId(0, -1);

                AppCompatDrawableManager manager = (AppCompatDrawableManager) tintManager;
                Context ctx = view.getContext();
                int resId = backgroundResId;

                ColorStateList tintList;
                // The lookup holds the manager's lock, as setBackgroundResource does.
                synchronized (manager) {
                    tintList = DrawableManagerAccess.getTintList(manager, ctx, resId);
                }

                if (tintList != null) {
                    setBackgroundTintList(tintList);
                }
            }

            if (typedArray.hasValue(1)) {
                ColorStateList tintList = wrapper.getColorStateList(1);
                // From API 21 the list is stored on the view itself, where applyBackgroundTint
                // later reads it. Below API 21 the view must implement TintableBackgroundView, or
                // the value is dropped.
                if (Build.VERSION.SDK_INT >= 0x15) {  // API 21
                    ViewCompat.setBackgroundTintList(view, tintList);

                    // On exactly API 21 the background is refreshed with the current drawable
                    // state and set again, so the new tint shows on it.
                    if (Build.VERSION.SDK_INT == 0x15) {
                        Drawable bg = view.getBackground();
                        boolean hasTint = ViewCompat.getBackgroundTintList(view) != null || ViewCompat.getBackgroundTintMode(view) != null;
                        if (bg != null && hasTint) {
                            if (bg.isStateful()) {
                                bg.setState(view.getDrawableState());
                            }
                            ViewCompat.setBackground(view, bg);
                        }
                    }
                } else if (view instanceof TintableBackgroundView) {
                    ((TintableBackgroundView) view).setSupportBackgroundTintList(tintList);
                }
            }

            if (typedArray.hasValue(2)) {
                // An unrecognised mode value yields the null default passed to parseTintMode, and
                // that null is then stored as the view's mode.
                int modeVal = typedArray.getInt(2, -1);
                PorterDuff.Mode tintMode = DrawableUtils.parseTintMode(modeVal, null);

                if (Build.VERSION.SDK_INT >= 0x15) {  // API 21
                    ViewCompat.setBackgroundTintMode(view, tintMode);

                    if (Build.VERSION.SDK_INT == 0x15) {
                        Drawable bg = view.getBackground();
                        boolean hasTint = ViewCompat.getBackgroundTintList(view) != null || ViewCompat.getBackgroundTintMode(view) != null;
                        if (bg != null && hasTint) {
                            if (bg.isStateful()) {
                                bg.setState(view.getDrawableState());
                            }
                            ViewCompat.setBackground(view, bg);
                        }
                    }
                } else if (view instanceof TintableBackgroundView) {
                    ((TintableBackgroundView) view).setSupportBackgroundTintMode(tintMode);
                }
            }
        } finally {
            wrapper.recycle();
        }
    }


    /**
     * Forgets the background resource and drops the resource tint; setBackgroundTintList already
     * reapplies the tint, so the last call repeats that step.
     */
    public final void reset() {
        backgroundResId = -1;
        setBackgroundTintList(null);
        applyBackgroundTint();
    }

    /**
     * Records the id and refreshes the resource tint from the manager, but does not set the
     * drawable on the view. A null manager, or a resource with no tint, clears backgroundTintInfo.
     */
    public final void setBackgroundResource(int resId) {
        ColorStateList tintList;

        backgroundResId = resId;

        AppCompatDrawableManager manager = (AppCompatDrawableManager) tintManager;
        if (manager != null) {
            Context ctx = ((View) view).getContext();
            synchronized (manager) {
                tintList = DrawableManagerAccess.getTintList(manager, ctx, resId);
            }
        } else {
            tintList = null;
        }

        setBackgroundTintList(tintList);
        applyBackgroundTint();
    }


    /**
     * A null list discards the whole TintInfo rather than storing null, so applyBackgroundTint
     * skips this slot.
     */
    public final void setBackgroundTintList(ColorStateList tintList) {
        if (tintList != null) {
            if (backgroundTintInfo == null) {
                backgroundTintInfo = new TintInfo();
            }
            TintInfo info = (TintInfo) backgroundTintInfo;
            info.mTintList = tintList;
            info.mHasTintList = true;
        } else {
            backgroundTintInfo = null;
        }
        applyBackgroundTint();
    }

    /**
     * tintInfo is created on first use and never cleared here. Once either internal setter has
     * run, applyBackgroundTint uses tintInfo instead of backgroundTintInfo, even when the list
     * passed is null.
     */
    public final void setInternalTintList(ColorStateList tintList) {
        if (tintInfo == null) {
            tintInfo = new TintInfo();
        }
        TintInfo info = (TintInfo) tintInfo;
        info.mTintList = tintList;
        info.mHasTintList = true;
        applyBackgroundTint();
    }

    /**
     * Mode counterpart of setInternalTintList; it keeps the list already stored in tintInfo.
     */
    public final void setInternalTintMode(PorterDuff.Mode mode) {
        if (tintInfo == null) {
            tintInfo = new TintInfo();
        }
        TintInfo info = (TintInfo) tintInfo;
        info.mTintMode = mode;
        info.mHasTintMode = true;
        applyBackgroundTint();
    }

    /**
     * Builds an instance with no view, so the tint methods serve only instances from the View
     * constructor. The fields receive the activity, inventory id, device id and employee id, which
     * is empty when none is saved. With a connected network the instance passes itself to
     * RemoteTask with 14; otherwise only a long toast is shown.
     */
    public BackgroundTintHelper(SetorAreaActivity activity, String inventoryId) {
        tintManager = "";
        this.tmpTintInfo = activity;
        this.backgroundTintInfo = inventoryId;
        this.backgroundResId = 0;
        tintManager = Settings.Secure.getString(activity.getContentResolver(), "android_id");

        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        this.tintInfo = prefs.getString("employeeid", "");

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            new RemoteTask(14, this).execute(new String[0]);
        } else {
            Toast.makeText(activity, activity.getString(2131755221), Toast.LENGTH_LONG).show();
        }
    }


}
