package com.quaranor.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The length and input limits that the resume, search and salary forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

	@Test
	public void countsAChineseCharacterAsOneAndTwoLettersAsOne() {
		assertEquals(2, TextUtil.getTextSize("abc"));
		assertEquals(3, TextUtil.getTextSize("中文a"));
		assertEquals("中", TextUtil.subString("中文ab", 3));
		assertEquals("中文a", TextUtil.subString("中文ab", 5));
		assertEquals("中文ab", TextUtil.subString("中文ab", 6));
	}

	@Test
	public void numberAndAmountFieldsCutWhatPassesTheirLimits() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		EditText num = new EditText(a);
		TextUtil.limitNum(num);
		num.setText("007");
		assertEquals("7", num.getText().toString());

		EditText amount = new EditText(a);
		TextUtil.limitString(amount, a);
		amount.setText("12345678.5");
		amount.setText("123456789");
		assertEquals("12345678.5", amount.getText().toString());
		amount.setText(".5");
		assertEquals("0.5", amount.getText().toString());
	}
}
