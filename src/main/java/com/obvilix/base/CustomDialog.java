/*
 * Builds a two-button confirmation dialog with the selectorDialog style, whose content is the
 * customdialog layout inflated once in the constructor. Callers set the title and a listener for
 * each button after construction, then call show. The three setContentView overrides do nothing,
 * so only that layout is displayed.
 */
package com.obvilix.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvilix.lovegirllive.R;

public class CustomDialog extends Dialog {

	private TextView titleView;
	private Button positiveButton;
	private Button negativeButton;

	public CustomDialog(Context context) {
		super(context, R.style.selectorDialog);
		initViews();

	}

	// The content is fixed to the dialog's own layout; outside calls are ignored.
	@Override
	public void setContentView(View view) {


	}

	@Override
	public void setContentView(int layoutResID) {

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}

	/**
	 * Calls super.setContentView because this class's own overrides discard their argument. The
	 * three view fields are set only here, so every setter below depends on the constructor having
	 * run this first.
	 */
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.customdialog, null);
		titleView = view.findViewById(R.id.title);
		positiveButton = view.findViewById(R.id.positiveButton);
		negativeButton = view.findViewById(R.id.negativeButton);
		super.setContentView(view);
	}

	public void setPositiveClickListener(View.OnClickListener onClickListener) {
		positiveButton.setOnClickListener(onClickListener);
	}

	public void setTitleText(String msg) {
		titleView.setText(msg);
	}

	public void setNegativeClickListener(View.OnClickListener onClickListener) {
		negativeButton.setOnClickListener(onClickListener);
		dismiss();
	}

}
