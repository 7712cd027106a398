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

import k.L0_2;
import k.c0_2;

import org.json.JSONObject;

/**
 * Two unrelated uses: the View constructor keeps tint state for a view; the activity constructor
 * reuses the fields for sync data.
 */
public final class BackgroundTintHelper {
    public KeyEvent.Callback view;
    public Object tintManager;
    public int backgroundResId;
    public Object tmpTintInfo;
    public Object backgroundTintInfo;
    public Object tintInfo;
    public static JSONObject sharedJson;

    public BackgroundTintHelper(View view) {
        backgroundResId = -1;
        this.view = view;
        tintManager = k.t_2.a();
    }

    public final void applyBackgroundTint() {
        View view = (View) this.view;
        Drawable background = view.getBackground();
        // Without a background drawable nothing is applied.
        if (background != null) {
            int sdkInt = Build.VERSION.SDK_INT;

            // On API 21 the view's own background tint is applied whenever it is set
            boolean useComplexTint = false;
            // Above API 21 the view's tint is checked only once backgroundTintInfo is set; below
            // API 21 never.
            if (sdkInt > 0x15) {  // API 21
                useComplexTint = (backgroundTintInfo != null);
            } else if (sdkInt == 0x15) {
                useComplexTint = true;
            }

            if (useComplexTint) {
                if (tmpTintInfo == null) {
                    tmpTintInfo = new L0_2();
                }

                // tmpTintInfo is reused across calls and its four fields are reset so no earlier
                // list or mode carries over.
                L0_2 tint = (L0_2) tmpTintInfo;
                tint.a = null;
                tint.d = false;
                tint.b = null;
                tint.c = false;
                WeakHashMap viewMap = I.Q_2.a;

                ColorStateList tintList = null;
                if (sdkInt >= 0x15) {
                    tintList = I.F_2.g(view);
                } else if (view instanceof I.t_2) {
                    tintList = ((I.t_2) view).getSupportBackgroundTintList();
                }

                if (tintList != null) {
                    tint.d = true;
                    tint.a = tintList;
                }

                PorterDuff.Mode tintMode = null;
                if (sdkInt >= 0x15) {
                    tintMode = I.F_2.h(view);
                } else if (view instanceof I.t_2) {
                    tintMode = ((I.t_2) view).getSupportBackgroundTintMode();
                }

                if (tintMode != null) {
                    tint.c = true;
                    tint.b = tintMode;
                }

                // Returns once the view supplies a list or mode; otherwise falls through to the
                // stored tints.
                if (tint.d || tint.c) {
                    k.t_2.e(background, tint, view.getDrawableState());
                    return;
                }
            }

            // tintInfo takes precedence over backgroundTintInfo; only one of them is applied.
            if (tintInfo != null) {
                k.t_2.e(background, (L0_2) tintInfo, view.getDrawableState());
            } else if (backgroundTintInfo != null) {
                k.t_2.e(background, (L0_2) backgroundTintInfo, view.getDrawableState());
            }
        }
    }

    /**
     * Reports null until setInternalTintList or setInternalTintMode creates tintInfo.
     */
    public final ColorStateList getSupportBackgroundTintList2() {
        L0_2 info = (L0_2) tintInfo;
        return info != null ? info.a : null;
    }

    public final PorterDuff.Mode getSupportBackgroundTintMode2() {
        L0_2 info = (L0_2) tintInfo;
        return info != null ? info.b : null;
    }

    public final void loadAttributes(AttributeSet attrs, int defStyle) {
        View view = (View) this.view;
        Context context = view.getContext();
        int[] attrIds = d.a_2.z;

        K.g_2 wrapper = K.g_2.F(context, attrs, attrIds, defStyle);
        TypedArray typedArray = (TypedArray) wrapper.d;

        I.Q_2.p(view, view.getContext(), attrIds, attrs, typedArray, defStyle);

        try {
            // Index 0 holds a resource id; getResourceId yields -1 when the value is not a
            // resource.
            if (typedArray.hasValue(0)) {
                backgroundResId = typedArray.getResourceId(0, -1);

                k.t_2 manager = (k.t_2) tintManager;
                Context ctx = view.getContext();
                int resId = backgroundResId;

                ColorStateList tintList;
                // The lookup holds the manager's lock, as setBackgroundResource also does.
                synchronized (manager) {
                    tintList = manager.a.i(ctx, resId);
                }

                if (tintList != null) {
                    setBackgroundTintList(tintList);
                }
            }

            if (typedArray.hasValue(1)) {
                ColorStateList tintList = wrapper.s(1);
                if (Build.VERSION.SDK_INT >= 0x15) {  // API 21
                    I.F_2.q(view, tintList);

                    // Only on API 21: once a tint list or mode is present, the background gets the
                    // current drawable state and is set again.
                    if (Build.VERSION.SDK_INT == 0x15) {
                        Drawable bg = view.getBackground();
                        boolean hasTint = I.F_2.g(view) != null || I.F_2.h(view) != null;
                        if (bg != null && hasTint) {
                            if (bg.isStateful()) {
                                bg.setState(view.getDrawableState());
                            }
                            I.A_2.q(view, bg);
                        }
                    }
                } else if (view instanceof I.t_2) {
                    ((I.t_2) view).setSupportBackgroundTintList(tintList);
                }
            }

            if (typedArray.hasValue(2)) {
                int modeVal = typedArray.getInt(2, -1);
                PorterDuff.Mode tintMode = c0_2.c(modeVal, null);

                if (Build.VERSION.SDK_INT >= 0x15) {  // API 21
                    I.F_2.r(view, tintMode);

                    // Same API 21 step as for the tint list above.
                    if (Build.VERSION.SDK_INT == 0x15) {
                        Drawable bg = view.getBackground();
                        boolean hasTint = I.F_2.g(view) != null || I.F_2.h(view) != null;
                        if (bg != null && hasTint) {
                            if (bg.isStateful()) {
                                bg.setState(view.getDrawableState());
                            }
                            I.A_2.q(view, bg);
                        }
                    }
                } else if (view instanceof I.t_2) {
                    ((I.t_2) view).setSupportBackgroundTintMode(tintMode);
                }
            }
        } finally {
            // Runs whether or not reading the attributes throws.
            wrapper.J();
        }
    }


    /**
     * Forgets the resource id and drops the tint list, then reapplies.
     */
    public final void reset() {
        backgroundResId = -1;
        setBackgroundTintList(null);
        applyBackgroundTint();
    }

    public final void setBackgroundResource(int resId) {
        ColorStateList tintList;

        backgroundResId = resId;

        k.t_2 manager = (k.t_2) tintManager;
        // Without a manager the tint list is cleared.
        if (manager != null) {
            Context ctx = ((View) view).getContext();
            synchronized (manager) {
                tintList = manager.a.i(ctx, resId);
            }
        } else {
            tintList = null;
        }

        setBackgroundTintList(tintList);
        applyBackgroundTint();
    }


    public final void setBackgroundTintList(ColorStateList tintList) {
        // Null removes backgroundTintInfo entirely, which above API 21 also stops reading the
        // view's own tint.
        if (tintList != null) {
            if (backgroundTintInfo == null) {
                backgroundTintInfo = new L0_2();
            }
            L0_2 info = (L0_2) backgroundTintInfo;
            info.a = tintList;
            info.d = true;
        } else {
            backgroundTintInfo = null;
        }
        applyBackgroundTint();
    }

    public final void setInternalTintList(ColorStateList tintList) {
        // Created on first use and never set back to null here; list and mode are flagged
        // independently.
        if (tintInfo == null) {
            tintInfo = new L0_2();
        }
        L0_2 info = (L0_2) tintInfo;
        info.a = tintList;
        info.d = true;
        applyBackgroundTint();
    }

    public final void setInternalTintMode(PorterDuff.Mode mode) {
        if (tintInfo == null) {
            tintInfo = new L0_2();
        }
        L0_2 info = (L0_2) tintInfo;
        info.b = mode;
        info.c = true;
        applyBackgroundTint();
    }

    public BackgroundTintHelper(SetorAreaActivity activity, String inventoryId) {
        // Fields are reused: tmpTintInfo holds the activity, backgroundTintInfo the inventory id,
        // tintManager the android_id, tintInfo the employee id.
        tintManager = "";
        this.tmpTintInfo = activity;
        this.backgroundTintInfo = inventoryId;
        this.backgroundResId = 0;
        tintManager = Settings.Secure.getString(activity.getContentResolver(), "android_id");

        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        this.tintInfo = prefs.getString("employeeid", "");

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Tint methods need view, which stays null here; this path only starts RemoteTask 14 when
        // a network is connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            new RemoteTask(14, this).execute(new String[0]);
        } else {
            Toast.makeText(activity, activity.getString(2131755221), Toast.LENGTH_LONG).show();
        }
    }


}
