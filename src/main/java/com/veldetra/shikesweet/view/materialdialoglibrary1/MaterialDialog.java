/*
 * Builds the whole dialog view tree once, in the constructor, from the fields a Builder collected,
 * then routes user actions back to the Builder's callbacks. Each button carries its DialogAction
 * as its tag, so one onClick serves all three. List taps go to onItemSelected, which chooses
 * single-choice, multi-choice or plain handling by which callback is set, and text changes rerun
 * invalidateInput to turn the positive button on or off. The single and multi-choice selections
 * live in the dialog: they are seeded from the Builder, changed by taps and read back by
 * ItemsAdapter whenever rows are bound.
 */
package com.veldetra.shikesweet.view.materialdialoglibrary1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.materialdialoglibrary1.internal.MDButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Material-style dialog built in code: title, content, a text input with a length range, a plain,
 * single-choice or multi-choice list (or a given adapter), a custom view, a progress bar and up to
 * three buttons. A button runs its callbacks and then dismisses the dialog unless
 * autoDismiss(false). Built from an Activity, that activity is the dialog's owner activity.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept after construction because clicks, taps and row binding read its settings and
     * callbacks.
     */
    private final Builder builder;
    private View customView;
    private EditText input;
    private TextView inputMinMax;
    private ProgressBar progressBar;
    private TextView progressLabel;
    /**
     * Filled with the current progress and then the maximum, formatted in Locale.US.
     */
    private String progressNumberFormat = "%1d/%2d";
    private MDButton positiveButton;
    private MDButton neutralButton;
    private MDButton negativeButton;
    /**
     * Set only when rows come from the Builder's items; with a caller's adapter it stays null and
     * refreshItems does nothing.
     */
    private BaseAdapter itemsAdapter;
    /**
     * Single-choice selection, -1 for none; it is seeded from the Builder and moved only by a tap
     * the callback accepts.
     */
    private int selectedIndex;
    /**
     * Multi-choice selection as positions in ascending order; it is sorted again after each
     * insertion.
     */
    private final List<Integer> selectedIndices = new ArrayList<>();

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // A window feature must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context may be a wrapper around an Activity; unwrapping it finds the owner.
        Activity owner = findActivity(builder.context);
        if (owner != null) {
            setOwnerActivity(owner);
        }
        // Selections are copied before the content is built, so rows bound afterwards show the
        // preselection.
        selectedIndex = builder.selectedIndex;
        if (builder.selectedIndices != null) {
            selectedIndices.addAll(Arrays.asList(builder.selectedIndices));
        }
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the white root visible. The width is
            // 85% of the screen, for example 918 px on a 1080 px wide display.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCancelable(builder.cancelable);
        setOnShowListener(builder.showListener);
        setOnDismissListener(builder.dismissListener);
    }

    /**
     * Walks the base contexts until it meets an Activity; it returns null when the chain ends at a
     * context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 1.33 is 26.6, and adding 0.5 truncates to 27,
     * where plain truncation would give 26.
     */
    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView newText(CharSequence text, float sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    /**
     * Every section gets 24 dp side margins and 8 dp below it; weight 1 lets a section take the
     * height the others leave.
     */
    private LinearLayout.LayoutParams sideMargins(int height, float weight) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, weight);
        lp.leftMargin = dp(24);
        lp.rightMargin = dp(24);
        lp.bottomMargin = dp(8);
        return lp;
    }

    /**
     * Adds sections top to bottom in a fixed order: title, content, progress, input with its
     * counter, custom view, list, then the button bar. A section is added only when its Builder
     * field is set.
     */
    private View buildContent() {
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, dp(20), 0, dp(4));

        if (builder.title != null) {
            TextView title = newText(builder.title, 20, 0xDE000000);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(title, sideMargins(ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        }
        if (builder.content != null) {
            TextView content = newText(builder.content, 16, 0x8A000000);
            content.setGravity(builder.contentGravity.getGravityInt());
            root.addView(content, sideMargins(ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        }
        if (builder.progressSet) {
            // An indeterminate bar keeps the default spinner style; a determinate one uses the
            // horizontal style and the Builder's maximum.
            if (builder.progressIndeterminate) {
                progressBar = new ProgressBar(c);
            } else {
                progressBar = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(builder.progressMax);
            }
            // The tint setters exist from API 21, so older devices keep the theme colours.
            if (Build.VERSION.SDK_INT >= 21) {
                progressBar.setProgressTintList(ColorStateList.valueOf(builder.widgetColor));
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(builder.widgetColor));
            }
            root.addView(progressBar, sideMargins(ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            // The label needs a known maximum, so it is never shown for an indeterminate bar.
            if (builder.progressShowMinMax && !builder.progressIndeterminate) {
                progressLabel = newText("", 12, 0x8A000000);
                progressLabel.setGravity(Gravity.END);
                root.addView(progressLabel, sideMargins(ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                updateProgressLabel();
            }
        }
        // The input exists only when an input callback is set, and that callback is what receives
        // its text.
        if (builder.inputCallback != null) {
            input = new EditText(c);
            // -1 is the Builder's default and keeps the EditText's own input type.
            if (builder.inputType != -1) {
                input.setInputType(builder.inputType);
            }
            input.setHint(builder.inputHint);
            if (builder.inputPrefill != null) {
                input.setText(builder.inputPrefill);
                // Puts the cursor after the prefilled text.
                input.setSelection(input.length());
            }
            ViewCompat.setBackgroundTintList(input, ColorStateList.valueOf(builder.widgetColor));
            // The watcher is added after the prefill, so setting that text runs no check before
            // the buttons exist; the first check comes at the end of this method.
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    invalidateInput();
                }
            });
            root.addView(input, sideMargins(ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            // The length counter is shown only when there is an upper length limit.
            if (builder.inputMaxLength > 0) {
                inputMinMax = newText("", 12, 0x8A000000);
                inputMinMax.setGravity(Gravity.END);
                root.addView(inputMinMax, sideMargins(ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            }
        }
        if (builder.customView != null || builder.customViewRes != 0) {
            FrameLayout frame = new FrameLayout(c);
            // A given view wins over a layout resource. The resource is inflated with the frame as
            // parent for its layout params, but it is left unattached.
            customView = builder.customView != null ? builder.customView
                    : LayoutInflater.from(c).inflate(builder.customViewRes, frame, false);
            // A view can have only one parent, and adding a view that still has a parent throws,
            // so a reused view is detached first.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            if (builder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(c);
                scroll.addView(customView);
                frame.addView(scroll);
            } else {
                frame.addView(customView);
            }
            // Weight 1 lets the custom view take the height left over by the other sections.
            root.addView(frame, sideMargins(ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (builder.items != null || builder.adapter != null) {
            ListView listView = new ListView(c);
            listView.setDivider(null);
            // A caller's adapter wins over the item array; the built-in adapter is used only when
            // no adapter was given.
            ListAdapter adapter = builder.adapter;
            if (adapter == null) {
                itemsAdapter = new ItemsAdapter();
                adapter = itemsAdapter;
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps go through the list's own adapter, so item text is read from whichever
                    // adapter is shown.
                    onItemSelected(parent.getAdapter(), view, position);
                }
            });
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        // Neutral sits at the start, and the weighted empty view pushes negative and positive to
        // the end.
        LinearLayout bar = new LinearLayout(c);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(8), dp(4), dp(8), 0);
        neutralButton = newButton(DialogAction.NEUTRAL, builder.neutralText, builder.neutralColor);
        negativeButton = newButton(DialogAction.NEGATIVE, builder.negativeText, builder.negativeColor);
        positiveButton = newButton(DialogAction.POSITIVE, builder.positiveText, builder.positiveColor);
        bar.addView(neutralButton);
        bar.addView(new View(c), new LinearLayout.LayoutParams(0, 0, 1f));
        bar.addView(negativeButton);
        bar.addView(positiveButton);
        // With no button text at all, the whole bar is hidden, not just its buttons.
        if (builder.positiveText == null && builder.negativeText == null && builder.neutralText == null) {
            bar.setVisibility(View.GONE);
        }
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs once positiveButton exists, setting its state for the prefill or for an empty
        // input.
        if (input != null) {
            invalidateInput();
        }
        return root;
    }

    private MDButton newButton(DialogAction action, CharSequence text, int color) {
        MDButton button = new MDButton(getContext());
        // The tag is what onClick uses to tell the buttons apart.
        button.setTag(action);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(this);
        // A button with null text is hidden.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return button;
    }

    /**
     * Enables the positive button for an input the range accepts. With a range set, the range
     * decides (a minimum of 0 admits an empty input); without one, allowEmpty decides.
     */
    private void invalidateInput() {
        // With inputRange(2, 10, ...) a length of 0 or 11 is refused and 5 is accepted, and the
        // counter shows 5/10. With no range set, both limits are -1, so only allowEmpty and the
        // length decide.
        int length = input.getText().length();
        boolean ok;
        if (builder.inputMinLength > 0 || builder.inputMaxLength > 0) {
            ok = length >= builder.inputMinLength
                    && (builder.inputMaxLength <= 0 || length <= builder.inputMaxLength);
        } else {
            ok = builder.inputAllowEmpty || length > 0;
        }
        if (inputMinMax != null) {
            inputMinMax.setText(length + "/" + builder.inputMaxLength);
            inputMinMax.setTextColor(ok ? 0x8A000000 : builder.inputRangeErrorColor);
        }
        positiveButton.setEnabled(ok);
    }

    /**
     * A null item gives null, text items are passed as they are, and anything else is shown by its
     * toString.
     */
    private CharSequence itemText(Adapter adapter, int position) {
        Object item = adapter.getItem(position);
        return item == null ? null : item instanceof CharSequence ? (CharSequence) item : item.toString();
    }

    private void onItemSelected(Adapter adapter, View view, int position) {
        CharSequence text = itemText(adapter, position);
        // The mode is chosen by which callback is set: single choice first, then multi choice,
        // then a plain list.
        if (builder.singleChoiceCallback != null) {
            // Each tap is offered to the callback; returning true makes it the selection.
            if (builder.singleChoiceCallback.onSelection(this, view, position, text)) {
                selectedIndex = position;
                refreshItems();
                // A single-choice tap dismisses only when there is no positive button to confirm
                // with.
                if (builder.autoDismiss && builder.positiveText == null) {
                    dismiss();
                }
            }
        } else if (builder.multiChoiceCallback != null) {
            // Boxed so that remove takes out this value rather than the element at that position.
            Integer index = position;
            // remove reports whether the position was checked; if it was not, it is added and the
            // list is sorted again. Tapping 2 with [1, 3] checked gives [1, 2, 3], and a refusing
            // callback turns it back into [1, 3].
            boolean wasChecked = selectedIndices.remove(index);
            if (!wasChecked) {
                selectedIndices.add(index);
                Collections.sort(selectedIndices);
            }
            // With alwaysCallMultiChoiceCallback each toggle is offered; false undoes it.
            if (builder.alwaysCallMultiChoiceCallback && !sendMultiChoice()) {
                if (wasChecked) {
                    selectedIndices.add(index);
                    Collections.sort(selectedIndices);
                } else {
                    selectedIndices.remove(index);
                }
            }
            refreshItems();
        } else {
            // A plain list tap calls back if a callback is set, and dismisses when autoDismiss is
            // on whether or not there is a callback.
            if (builder.listCallback != null) {
                builder.listCallback.onSelection(this, view, position, text);
            }
            if (builder.autoDismiss) {
                dismiss();
            }
        }
    }

    private void refreshItems() {
        if (itemsAdapter != null) {
            itemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the selection in ascending order, with each position's text looked up in the Builder's
     * items, and returns the callback's answer.
     */
    private boolean sendMultiChoice() {
        Integer[] which = selectedIndices.toArray(new Integer[selectedIndices.size()]);
        CharSequence[] texts = new CharSequence[which.length];
        for (int i = 0; i < which.length; i++) {
            texts[i] = builder.items[which[i]];
        }
        return builder.multiChoiceCallback.onSelection(this, which, texts);
    }

    @Override
    public void onClick(View v) {
        // Every button carries its DialogAction tag, which newButton sets.
        DialogAction which = (DialogAction) v.getTag();
        switch (which) {
            case POSITIVE:
                // Positive runs the input callback first, then the multi-choice callback unless
                // the toggles already went to it, and only then onPositive.
                if (builder.inputCallback != null && input != null) {
                    builder.inputCallback.onInput(this, input.getText());
                }
                if (builder.multiChoiceCallback != null && !builder.alwaysCallMultiChoiceCallback) {
                    // The callback's answer is not used here and does not stop the dismiss below.
                    sendMultiChoice();
                }
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, which);
                }
                break;
            case NEGATIVE:
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, which);
                }
                break;
            case NEUTRAL:
                if (builder.onNeutral != null) {
                    builder.onNeutral.onClick(this, which);
                }
                break;
        }
        // Any of the three buttons dismisses the dialog after its callbacks when autoDismiss is
        // on.
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    public final EditText getInputEditText() {
        return input;
    }

    public final View getCustomView() {
        return customView;
    }

    public final MDButton getActionButton(DialogAction which) {
        switch (which) {
            case NEUTRAL:
                return neutralButton;
            case NEGATIVE:
                return negativeButton;
            // Any action other than neutral or negative maps to the positive button.
            default:
                return positiveButton;
        }
    }

    /** The single-choice selection, -1 when nothing is selected. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Format of the progress label, given the current and the maximum progress. */
    public final void setProgressNumberFormat(String format) {
        // Takes effect at once on an existing label.
        progressNumberFormat = format;
        updateProgressLabel();
    }

    public final void setMaxProgress(int max) {
        // Does nothing when the dialog has no progress bar.
        if (progressBar != null) {
            progressBar.setMax(max);
            updateProgressLabel();
        }
    }

    public final void incrementProgress(int by) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(by);
            updateProgressLabel();
        }
    }

    private void updateProgressLabel() {
        // Locale.US keeps ASCII digits whatever the device locale is.
        if (progressLabel != null && progressBar != null) {
            progressLabel.setText(String.format(Locale.US, progressNumberFormat,
                    progressBar.getProgress(), progressBar.getMax()));
        }
    }

    /** Rows of the items list: plain text, or a radio button / check box for the choice modes. */
    private class ItemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // This adapter is created only when the Builder has no adapter, which means items is
            // non-null here.
            return builder.items.length;
        }

        @Override
        public Object getItem(int position) {
            return builder.items[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is made on each call and convertView is not used, so the row's type
            // follows the current mode.
            TextView row;
            if (builder.singleChoiceCallback != null) {
                row = new RadioButton(getContext());
            } else if (builder.multiChoiceCallback != null) {
                row = new CheckBox(getContext());
            } else {
                row = new TextView(getContext());
            }
            row.setText(builder.items[position]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(builder.itemColor);
            row.setGravity(builder.itemsGravity.getGravityInt());
            row.setMinHeight(dp(48));
            row.setPadding(dp(24), 0, dp(24), 0);
            if (row instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) row;
                // Not clickable or focusable, so the tap reaches the list's item click and the
                // mark follows the dialog's selection instead of toggling on its own.
                button.setClickable(false);
                button.setFocusable(false);
                CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(builder.widgetColor));
                // The checked state is recomputed from the dialog's selection each time a row is
                // bound, which refreshItems triggers after a tap.
                button.setChecked(builder.singleChoiceCallback != null ? position == selectedIndex
                        : selectedIndices.contains(position));
            }
            return row;
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /**
         * Returning true makes the tapped position the selection; false leaves the selection as it
         * was.
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        /**
         * With alwaysCallMultiChoiceCallback, returning false undoes the toggle just made; on a
         * positive press the answer is ignored.
         */
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    /**
     * Collects the dialog's parts; build() makes the dialog (its views exist from then on) and
     * show() builds and shows it.
     */
    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected GravityEnum contentGravity = GravityEnum.START;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected int positiveColor;
        protected int negativeColor;
        protected int neutralColor;
        protected int widgetColor;
        protected int itemColor = 0xDE000000;
        protected GravityEnum itemsGravity = GravityEnum.START;
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;
        /**
         * -1 keeps the EditText's default input type.
         */
        protected int inputType = -1;
        /**
         * -1 for both limits means no range; invalidateInput then falls back to inputAllowEmpty.
         */
        protected int inputMinLength = -1;
        protected int inputMaxLength = -1;
        protected int inputRangeErrorColor = Color.RED;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected boolean inputAllowEmpty;
        protected InputCallback inputCallback;
        protected View customView;
        protected int customViewRes;
        protected boolean wrapCustomViewInScroll;
        protected CharSequence[] items;
        protected ListAdapter adapter;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice singleChoiceCallback;
        /**
         * -1 means nothing is preselected.
         */
        protected int selectedIndex = -1;
        protected ListCallbackMultiChoice multiChoiceCallback;
        /**
         * May stay null, and the dialog then starts with nothing checked.
         */
        protected Integer[] selectedIndices;
        protected boolean alwaysCallMultiChoiceCallback;
        /**
         * Set by progress(); without it no bar is built.
         */
        protected boolean progressSet;
        protected boolean progressIndeterminate;
        protected int progressMax;
        protected boolean progressShowMinMax;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected SingleButtonCallback onNeutral;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
            // theme_color is the default for all three buttons and for the widgets until a colour
            // setter overrides it.
            int accent = ContextCompat.getColor(context, R.color.theme_color);
            positiveColor = accent;
            negativeColor = accent;
            neutralColor = accent;
            widgetColor = accent;
        }

        public Builder title(int titleRes) {
            // Resources are resolved at once with getText, which keeps any styling in the string.
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int res) {
            return negativeText(context.getText(res));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(int res) {
            return neutralText(context.getText(res));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            return positiveColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            return negativeColor(ContextCompat.getColor(context, colorRes));
        }

        /** Colour of the input line, the progress bar and the choice marks. */
        public Builder widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        public Builder widgetColorRes(int colorRes) {
            return widgetColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder itemColor(int color) {
            this.itemColor = color;
            return this;
        }

        public Builder itemsColorRes(int colorRes) {
            return itemColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder itemsGravity(GravityEnum gravity) {
            this.itemsGravity = gravity;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether buttons (and list taps) dismiss the dialog after their callbacks. */
        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        /** Accepted input lengths; outside them the counter shows errorColor and positive is off. */
        public Builder inputRange(int minLength, int maxLength, int errorColor) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            this.inputRangeErrorColor = errorColor;
            return this;
        }

        /** A text input; the callback gets its text when the positive button is pressed. */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /**
         * A selectedIndex of -1 preselects nothing; the callback decides whether each tap moves
         * the selection.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        /** Offers every toggle of the multi-choice list to its callback, not only the positive press. */
        public Builder alwaysCallMultiChoiceCallback() {
            this.alwaysCallMultiChoiceCallback = true;
            return this;
        }

        /** A list from the adapter; a tap calls back with the item's position and its text. */
        public Builder adapter(ListAdapter adapter, ListCallback callback) {
            // With an adapter the rows are the adapter's own, so the built-in adapter's choice
            // marks are not drawn.
            this.adapter = adapter;
            this.listCallback = callback;
            return this;
        }

        /**
         * max and showMinMax are used only for a determinate bar.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.progressSet = true;
            this.progressIndeterminate = indeterminate;
            this.progressMax = max;
            this.progressShowMinMax = showMinMax;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        /**
         * All views are created here, so getters such as getInputEditText return them right after
         * build.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
