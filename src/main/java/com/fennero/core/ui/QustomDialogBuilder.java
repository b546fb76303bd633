package com.fennero.core.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennero.core.helpers.MathHelper;

/**
 * AlertDialog builder with its own title area: a title text over a coloured divider line, both
 * of which can be recoloured. The body is set with setDialogView. create() keeps the dialog it
 * builds and show() shows that same dialog, so a caller holding the result of create() can
 * dismiss the dialog that is on screen.
 */
public class QustomDialogBuilder extends AlertDialog.Builder
{
    private static final String TAG = QustomDialogBuilder.class.getSimpleName();

    private final TextView mTitle;
    private final View mDivider;
    private AlertDialog mDialog;

    public QustomDialogBuilder(Context context)
    {
        super(context);

        LinearLayout titleArea = new LinearLayout(context);
        titleArea.setOrientation(LinearLayout.VERTICAL);

        mTitle = new TextView(context);
        int pad = MathHelper.dpToPx(16);
        mTitle.setPadding(pad, pad, pad, MathHelper.dpToPx(12));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        titleArea.addView(mTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mDivider = new View(context);
        titleArea.addView(mDivider, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, MathHelper.dpToPx(2)));

        setCustomTitle(titleArea);
    }

    /**
     * Sets the text of the custom title.
     */
    @Override
    public QustomDialogBuilder setTitle(CharSequence title)
    {
        mTitle.setText(title);
        return this;
    }

    /**
     * Sets the colour (ARGB) of the title text.
     */
    public QustomDialogBuilder setTitleColor(int color)
    {
        mTitle.setTextColor(color);
        return this;
    }

    /**
     * Sets the colour (ARGB) of the line under the title.
     */
    public QustomDialogBuilder setDividerColor(int color)
    {
        mDivider.setBackgroundColor(color);
        return this;
    }

    /**
     * Sets the dialog body.
     */
    public QustomDialogBuilder setDialogView(View view)
    {
        setView(view);
        return this;
    }

    /**
     * Builds the dialog and keeps it for show().
     */
    @Override
    public AlertDialog create()
    {
        mDialog = super.create();
        return mDialog;
    }

    /**
     * Shows the dialog built by the last create(), building one first if there is none.
     */
    @Override
    public AlertDialog show()
    {
        if (mDialog == null)
        {
            create();
        }
        mDialog.show();
        return mDialog;
    }
}
