package com.brimetra.shareforhelp.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small static helpers shared by the screens: language, number and list formatting, unit
 * conversion, e-mail validation, image bytes and HTML text.
 */
public class U {

    /**
     * Same rule as android.util.Patterns.EMAIL_ADDRESS.
     */
    private static final Pattern EMAIL_ADDRESS = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+");

    private static final String LIST_SEPARATOR = ", ";

    private U() {
    }

    /**
     * The device language code, e.g. "hu" or "en".
     */
    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Compact count text: below 1000 the number itself, then one decimal place (cut, not rounded)
     * with K, M or B, e.g. 1250 gives "1.2K", 3000000 gives "3M". A null count gives "0".
     */
    public static String getFormattedCount(Long count) {
        if (count == null) {
            return "0";
        }
        long value = count;
        String sign = value < 0 ? "-" : "";
        long abs = Math.abs(value);
        if (abs < 1000) {
            return String.valueOf(value);
        }
        String[] suffixes = {"K", "M", "B", "T"};
        long unit = 1000;
        int index = 0;
        while (index < suffixes.length - 1 && abs >= unit * 1000) {
            unit *= 1000;
            index++;
        }
        long tenths = abs / (unit / 10);
        long whole = tenths / 10;
        long fraction = tenths % 10;
        String number = fraction == 0 ? String.valueOf(whole) : whole + "." + fraction;
        return sign + number + suffixes[index];
    }

    /**
     * Converts density-independent pixels to whole pixels for the given context's display.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Dialog labels: the toString() of each item, in order. A null item gives "".
     */
    public static CharSequence[] getListAsCharObject(List<?> list) {
        if (list == null) {
            return new CharSequence[0];
        }
        CharSequence[] labels = new CharSequence[list.size()];
        for (int i = 0; i < labels.length; i++) {
            Object item = list.get(i);
            labels[i] = item == null ? "" : item.toString();
        }
        return labels;
    }

    /**
     * Dialog labels: the toString() of each array element, in order.
     */
    public static CharSequence[] getListAsCharObject(Object[] array) {
        if (array == null) {
            return new CharSequence[0];
        }
        CharSequence[] labels = new CharSequence[array.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = array[i] == null ? "" : array[i].toString();
        }
        return labels;
    }

    /**
     * The selected item's label (its toString()), or the placeholder when nothing is selected.
     */
    public static String getSelectedPlaceHolder(Object selected, String placeHolder) {
        if (selected == null) {
            return placeHolder;
        }
        return selected.toString();
    }

    /**
     * The labels of all selected items joined with ", ", or the placeholder when the list is null
     * or empty.
     */
    public static String getSelectedPlaceHolder(List<?> selected, String placeHolder) {
        if (selected == null || selected.isEmpty()) {
            return placeHolder;
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : selected) {
            if (sb.length() > 0) {
                sb.append(LIST_SEPARATOR);
            }
            sb.append(String.valueOf(item));
        }
        return sb.toString();
    }

    /**
     * True for a non-null text that looks like an e-mail address (surrounding spaces are not
     * allowed).
     */
    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The drawable's pixels as JPEG bytes (quality 90), ready for an image upload. A null drawable
     * gives an empty array.
     */
    public static byte[] drawableToByte(Drawable drawable) {
        if (drawable == null) {
            return new byte[0];
        }
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap == null) {
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }

    /**
     * Renders simple HTML (e.g. &lt;b&gt;) into styled text. A null source gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return new SpannedString("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Every leaf view (one that is not a ViewGroup) below the given view, in layout order.
     * Containers are not included, so hiding the returned views leaves the containers visible.
     */
    public static List<View> getAllChildren(View view) {
        List<View> result = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    result.addAll(getAllChildren(child));
                } else {
                    result.add(child);
                }
            }
        }
        return result;
    }
}
