/*
 * Builds AlertDialogs for the UI screens: a message dialog with two buttons, and a dialog holding
 * one EditText whose text, hint, length limit and input type can be preset. Both methods return
 * the dialog created but not shown, so the caller shows it. The edit variant hands the finished
 * dialog to a focus listener that raises the soft keyboard and to a DialogTextWatcher.
 */
package com.jalvatec.yoshow.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.photoslideshow.videoeditorphoto.R;

public class DialogUtils{
	/**
	 * An icon of 0 means no icon. cancelable is passed to setCancelable. The dialog is also set to
	 * cancel on a touch outside it.
	 */
	public static AlertDialog createAlertDialog(Context context, String title,
			int icon, String msg, String positiveButtonText,
			DialogInterface.OnClickListener positiveListener, String negativeButtonText,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		if (icon != 0) {
			builder.setIcon(context.getResources().getDrawable(icon));
		}
		builder.setMessage(msg);
		builder.setPositiveButton(positiveButtonText, positiveListener);
        builder.setNegativeButton(negativeButtonText, negativeListener);
        builder.setOnCancelListener(cancelListener);
        builder.setCancelable(cancelable);
        AlertDialog ad = builder.create();
        ad.setCanceledOnTouchOutside(true); // 弹出框可以point out取消
        return ad;
	}
	
	/**
	 * A null title, oldText or hint, an ims of 0 or a maxLength of 0 or less leaves that part of
	 * the layout's field as it is. Unlike createAlertDialog, setCancelable is not called here, so
	 * the builder's default stays.
	 */
	public static AlertDialog createEditTextDialog(Context context,
			String title, String oldText,
			String positiveButtonText,
			DialogInterface.OnClickListener positiveListener,
			String negativeButtonText,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener,
			int ims,
			int maxLength, String hint) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root params are not resolved against a
        // container; setView then hands the view to the dialog.
        View dialog_view = inflater.inflate(R.layout.edit_one_dialog_view, null);
        builder.setView(dialog_view);
        // The field id text_1 is also how a positive listener reads the typed text back from the
        // dialog, as the rename confirm listener does.
        EditText tv = (EditText) dialog_view.findViewById(R.id.text_1);
        if (title != null) {
        	builder.setTitle(title);
        }
        if (oldText != null) {
        	tv.setText(oldText);
        	// The whole old text is selected, e.g. 0 to 4 for "Trip", so typing replaces it
        	// instead of appending.
        	tv.setSelection(0, oldText.length());
        }
        if (hint != null) {
        	tv.setHint(hint);
        }
        // setFilters replaces any filters from the layout; with maxLength 20, input past 20
        // characters is cut off.
        if (maxLength > 0) {
        	tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (ims != 0) {
        	tv.setInputType(ims);
        }
        builder.setPositiveButton(positiveButtonText, positiveListener);
        builder.setNegativeButton(negativeButtonText, negativeListener);
        builder.setOnCancelListener(cancelListener);
        AlertDialog ad = builder.create();
        ad.setCanceledOnTouchOutside(true); // 弹出框可以point out取消
        // These listeners are attached after create() because they need the built AlertDialog,
        // whose window the focus listener changes.
        tv.setOnFocusChangeListener(new FocusSoftInputListener(ad));
        tv.addTextChangedListener(new DialogTextWatcher(ad));
        return ad;
	}
}
