package com.seldenix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A radio group based on {@link LinearLayout} whose radio buttons may also be nested
 * inside child layouts. Only one radio button at a time is kept checked.
 */
public class RadioGroupPlus extends LinearLayout
{

	/** For keeping track of check state of radio button */
	private int mCheckedId = View.NO_ID;

	/** Notified with the new checked id whenever the checked radio button changes */
	public interface OnCheckedIdChangeListener
	{
		void onCheckedIdChanged(RadioGroupPlus radioGroup, int checkedId);
	}

	/* Set while the previously checked radio button is being unchecked, so that the
	 * resulting check change callback is ignored.
	 */
	private boolean mProtectFromCheckedChange = false;

	/**
	 * Listens to check event
	 */
	private OnCheckedIdChangeListener mOnCheckedChangeListener;

	/**
	 * Members for listening to radio button state changes
	 */
	private RadioHierarchyChangeListener mChildOnCheckedChangeListener;

	/**
	 * Registers the listener notified when the checked radio button changes
	 */
	public void setOnCheckedChangeListener(OnCheckedIdChangeListener listener)
	{
		mOnCheckedChangeListener = listener;
	}

	public RadioGroupPlus(Context context)
	{
		super(context);
		// Only this constructor forces vertical. Inflated instances use the XML orientation, which
		// defaults to horizontal in LinearLayout.
		setOrientation(LinearLayout.VERTICAL);
		setupListeners();
	}

	public RadioGroupPlus(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setupListeners();
	}

	private void setupListeners()
	{
		// Both listeners must exist before any child is added, because the hierarchy listener
		// wires every added radio button. super is called directly because the override below only
		// stores a caller's listener.
		mCheckedAttrChangeListener = new RadioCheckedChangeListener();
		mChildOnCheckedChangeListener = new RadioHierarchyChangeListener();
		super.setOnHierarchyChangeListener(mChildOnCheckedChangeListener);
	}

	/**
	 * <p>This set listener will be notified whenever a child is added to or removed
	 * from the Radio Group</p>
	 *
	 * @param listener For changing listener
	 */
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener)
	{
		// The caller's listener is chained behind the internal one rather than replacing it, so
		// button wiring keeps working.
		mChildOnCheckedChangeListener.mOnHierarchyChange = listener;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// checks the appropriate RadioButton as requested in the XML file
		if (mCheckedId != View.NO_ID) {
			// The guard stops the check listener from treating this programmatic check as a user
			// change. setCheckedId then notifies the listener with the id recorded during
			// inflation.
			mProtectFromCheckedChange = true;
			setRadioChecked(mCheckedId, true);
			mProtectFromCheckedChange = false;
			setCheckedId(mCheckedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// Only direct RadioButton children are inspected here; checked buttons nested in child
		// layouts are not recorded when they are added. The previously checked button is
		// unchecked, so the last checked child added wins.
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				mProtectFromCheckedChange = true;
				if (mCheckedId != View.NO_ID) {
					setRadioChecked(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				setCheckedId(button.getId());
			}
		}

		super.addView(child, index, params);
	}

	/**
	 * <p>Stores the id of the checked radio button and notifies the listener.</p>
	 *
	 * @param id the unique id of the checked radio button
	 *
	 * @see #getCheckedRadioButtonId()
	 */
	private void setCheckedId(int id)
	{
		// The listener is notified even when the id equals the current one.
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedIdChanged(this, mCheckedId);
		}
	}

	/**
	 * <p>Checks or unchecks the children in a radio group depending upon the
	 * flag passed into it </p>
	 *
	 * <p>This method checks the particular id passed into it if the flag is set
	 * and if it is false then the id passed into it gets unchecked</p>
	 *
	 * @param id Id of the radio button that should be checked or unchecked
	 * @param checked <code>true</code> if the radio button needs to be checked else <code>false</code>
	 */
	private void setRadioChecked(int id, boolean checked)
	{
		// findViewById searches nested layouts as well. A missing id, or an id that is not a
		// RadioButton, is ignored.
		View checkedView = findViewById(id);
		if (checkedView != null && checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	/**
	 * <p>Returns the Identifier for the currently selected radio button</p>
	 *
	 * @return Actual identifier of the currently selected radio button
	 */
	public int getCheckedRadioButtonId()
	{
		return mCheckedId;
	}

	/**
	 * Listens to changes of the child state and maintain states across sibling
	 * Radio buttons
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedAttrChangeListener;

	/**
	 * <p>Unchecks the previously checked radio button and records the radio
	 * button whose state changed as the checked one.</p>
	 */
	private class RadioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		/**
		 * A button checked outside the guard is recorded as the checked one. Unchecking the
		 * recorded button outside the guard clears the checked id.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final int checkedId;
			if (mProtectFromCheckedChange) {
				return;
			}

			if (!isChecked) {
				if (buttonView.getId() == mCheckedId) {
					setCheckedId(View.NO_ID);
				}
				return;
			}

			// While the guard is set, unchecking the old button re-enters this listener and
			// returns at once, instead of recording the old button again.
			mProtectFromCheckedChange = true;
			if (mCheckedId != View.NO_ID) {
				setRadioChecked(mCheckedId, false);
			}

			mProtectFromCheckedChange = false;
			checkedId = buttonView.getId();
			setCheckedId(checkedId);
		}
	}

	private class RadioHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener{

		/**
		 * Passes in a custom listener
		 */
		private OnHierarchyChangeListener mOnHierarchyChange;

		/**
		 * Sets up the child views recursively for Radio button state changes.
		 * Called when something is added to a parent.
		 *
		 * @param view View which is being added to a parent
		 */
		public void setupChildListeners(View view)
		{
			// Walks the whole subtree so that nested radio buttons are tracked too. Ids are
			// generated because check state is tracked only by id. View.generateViewId needs API
			// 17.
			if(view instanceof RadioButton) {

				// for making sure that every radio button has an id
				if (view.getId() == View.NO_ID) {
					view.setId(View.generateViewId());
				}

				// for keeping the check state of the radio button
				((RadioButton) view).setOnCheckedChangeListener(mCheckedAttrChangeListener);
			}

			if (!(view instanceof ViewGroup)) return;

			// it is a layout which might have another layout in which there might be a RadioButton
			ViewGroup parent = (ViewGroup) view;
			if (parent.getChildCount() == 0) return;

			for (int i = 0; i < parent.getChildCount(); i++) {
				setupChildListeners(parent.getChildAt(i));
			}
		}

		/**
		 * <p>Sets up the added view and its descendants, then forwards the event
		 * to the custom listener if any.</p>
		 *
		 * @param parent Parent to which a view is added
		 * @param child Child that was added
		 *
		 * @see #onChildViewRemoved(View,View)
		 */
		@Override
		public void onChildViewAdded(View parent, View child)
		{
			// Fires only for direct children of this group. A button added later inside an already
			// attached child layout is not wired.
			setupChildListeners(child);

			// radio buttons added directly to this radio group
			if (parent == RadioGroupPlus.this && child instanceof RadioButton) {

				// for making sure the child has a proper id
				if (child.getId() == View.NO_ID) {
					child.setId(View.generateViewId());
				}

				((RadioButton) child).setOnCheckedChangeListener(mCheckedAttrChangeListener);
			}

			if (mOnHierarchyChange != null) {
				mOnHierarchyChange.onChildViewAdded(parent, child);
			}
		}

		/**
		 * First stops listening to state changes once a radio button is removed
		 *
		 * @param parent Parent layout from which the Child is removed
		 * @param child Child that was removed
		 */
		@Override
		public void onChildViewRemoved(View parent, View child)
		{
			// Only direct radio buttons lose the listener; nested ones keep it. mCheckedId is left
			// unchanged even if the removed button was checked.
			if (parent == RadioGroupPlus.this && child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			}

			if (mOnHierarchyChange != null) {
				mOnHierarchyChange.onChildViewRemoved(parent, child);
			}
		}

	}

	@Override
	public CharSequence getAccessibilityClassName()
	{
		// Lets accessibility services announce this view as a standard radio group.
		return RadioGroup.class.getName();
	}

	@Override
	public RadioGroupLayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new RadioGroupLayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		return p instanceof RadioGroup.LayoutParams || p instanceof RadioGroupLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new RadioGroupLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public static class RadioGroupLayoutParams extends LinearLayout.LayoutParams
	{
		public RadioGroupLayoutParams(Context c, AttributeSet attrs)
		{
			super(c, attrs);
		}

		public RadioGroupLayoutParams(int w, int h)
		{
			super(w, h);
		}

		/**
		 * A missing width or height falls back to WRAP_CONTENT instead of failing inflation.
		 */
		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}

		}
	}
}
