/*
 * Robolectric tests of helpers that need no backend. They check the StarBar's lit stars, level
 * label and visits-to-next notice at several progress values, and that StarBar and QRCodeBg can be
 * built in code. They also check the mobile and ID card patterns in RegexUtils and how DateUtils
 * reformats a date string.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelia.lifetk.customview.QRCodeBg;
import com.telnelia.lifetk.customview.StarBar;
import com.telnelia.lifetk.utils.DateUtils;
import com.telnelia.lifetk.utils.RegexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Counts the five stars whose drawable was created from the selected mipmap; any other
     * drawable counts as unlit.
     */
    private static int litStars(StarBar bar) {
        int lit = 0;
        for (int id : new int[]{R.id.iv_one_star, R.id.iv_two_star, R.id.iv_three_star, R.id.iv_four_star, R.id.iv_five_star}) {
            lit += shadowOf(((ImageView) bar.findViewById(id)).getDrawable()).getCreatedFromResId() == R.mipmap.star_selected ? 1 : 0;
        }
        return lit;
    }

    @Test
    public void starBarLightsALevelAtEachStageAndTellsTheVisitsToTheNext() {
        // The bar is taken from the inflated ranking layout, so it is built the same way the
        // ranking tab builds it.
        View ranking = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_ranking, null);
        StarBar bar = ranking.findViewById(R.id.star_bar);
        TextView notice = bar.findViewById(R.id.tv_pop_notice);
        TextView level = bar.findViewById(R.id.tv_star_one_text);

        // At 9, one short of the first star, nothing is lit and the level label is hidden.
        bar.setProgress(9);
        assertEquals("距离一星标兵还需1次拜访", notice.getText().toString());
        assertEquals(0, litStars(bar));
        assertEquals(View.INVISIBLE, level.getVisibility());

        // At 30 two stars are lit and the notice asks for 20 more, so the third star comes at 50.
        bar.setProgress(30);
        assertEquals("距离三星标兵还需20次拜访", notice.getText().toString());
        assertEquals(2, litStars(bar));
        assertEquals("二星活动标兵", level.getText().toString());

        // At 100 all five stars are lit and the notice is hidden, since no level is left.
        bar.setProgress(100);
        assertEquals(5, litStars(bar));
        assertEquals("五星活动标兵", level.getText().toString());
        assertEquals(View.INVISIBLE, notice.getVisibility());
    }

    @Test
    public void starBarAndQRCodeBgAreMadeInCode() {
        StarBar bar = new StarBar(RuntimeEnvironment.getApplication());
        bar.setProgress(9);
        assertEquals("距离一星标兵还需1次拜访", ((TextView) bar.findViewById(R.id.tv_pop_notice)).getText().toString());
        // There is no assertion: the test only checks that building the view and drawing it into a
        // 400 by 400 bitmap do not throw.
        new QRCodeBg(RuntimeEnvironment.getApplication(), 300, null).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void mobileAndIdCardRules() {
        assertTrue(RegexUtils.isMobilePhoneNumber("13812345678"));
        // A second digit of 2 fails, and so does a number of ten digits.
        assertFalse(RegexUtils.isMobilePhoneNumber("12812345678"));
        assertFalse(RegexUtils.isMobilePhoneNumber("1381234567"));
        // Eighteen characters may end in a digit or X and fifteen digits also pass, while sixteen
        // characters or a trailing Y fail.
        assertTrue(RegexUtils.isIdCard("110101199001011234"));
        assertTrue(RegexUtils.isIdCard("11010119900101123X"));
        assertTrue(RegexUtils.isIdCard("110101900101123"));
        assertFalse(RegexUtils.isIdCard("1101011990010112"));
        assertFalse(RegexUtils.isIdCard("11010119900101123Y"));
    }

    @Test
    public void datesAreShownInTheGivenPatternAndUnreadableOnesAsTheyCame() {
        assertEquals("2026年12月07日", DateUtils.StringToDate("2026-12-07", "yyyy-MM-dd", "yyyy年MM月dd日"));
        // A string that does not parse with the input pattern comes back unchanged.
        assertEquals("2026/12", DateUtils.StringToDate("2026/12", "yyyy-MM-dd", "yyyy年MM月dd日"));
    }
}
