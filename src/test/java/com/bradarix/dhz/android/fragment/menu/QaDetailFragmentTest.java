/*
 * Tests the questionnaire list and detail screens against backend collections. firstQuestionnaire
 * checks the list titles and the participant count, opens the first questionnaire through its row
 * button, and verifies the question titles. submit presses the button in the last row and returns
 * the answer list saved by that submission. Each test answers by tapping option labels and
 * compares the saved list with sid/val pairs: "-1" marks an unanswered choice or score, and a
 * free-text question left untouched has no val at all. Shared data a test changes is put back in
 * finally.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.bradarix.dhz.service.APPRestClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// tall enough that every question of the questionnaire is laid out
@Config(qualifiers = "h2000dp")
public class QaDetailFragmentTest extends RowScreenTest {

    /** Opens the questionnaire list and fills in its first questionnaire. */
    private CommonActivity firstQuestionnaire() {
        CommonActivity list = open(QaListFragment.class, null);
        JsonObject qn = records("questionnaires", null, null).get(0);
        String title = qn.get("title").getAsString();
        // The list titles must match every questionnaire record in the same order.
        assertEquals(values(records("questionnaires", null, null), "title"), shown(list(list), R.id.item_qa_title));
        int answered = records("answers", "qn_id", qn.get("qn_id").getAsString()).size();
        // Only the first row's count is checked: it is the prefix plus the number of answer
        // records with that qn_id, so 3 answers show as the prefix followed by 3.
        assertEquals("参与人数 " + answered, shown(list(list), R.id.item_qa_partcnt).get(0));

        // The detail is opened through the row's own button, not by clicking the row.
        row(list(list), title).findViewById(R.id.item_qa_btn).performClick();
        CommonActivity detail = follow(list, QaDetailFragment.class);
        assertEquals(title, text(detail, R.id.item_qadetail_title));
        List<String> questions = new ArrayList<>();
        for (JsonElement q : qn.getAsJsonArray("questions")) {
            questions.add(q.getAsJsonObject().get("title").getAsString());
        }
        assertEquals(questions, shown(list(detail), R.id.item_qadetail_subtitle));
        return detail;
    }

    /** Submits with the last row's button and gives the answers the stand-in saved. */
    private static JsonArray submit(CommonActivity detail) {
        // The count taken before submitting gives the index at which the new answer record
        // appears.
        int before = backend.collection("answers").size();
        RecyclerView rows = list(detail);
        // The submit button lives in the last laid-out row, so every row must be on screen.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.item_qadetail_submit).performClick();
        settle();
        assertEquals("提交成功", toast());
        assertTrue(detail.isFinishing());
        assertEquals(before + 1, backend.collection("answers").size());
        return backend.collection("answers").get(before).getAsJsonObject().getAsJsonArray("list");
    }

    @Test
    public void answersOfEveryKindAreSent() {
        // The saved list joins the multiple-choice keys with a comma. The third option, checked
        // and then unchecked, must leave no trace, giving "A,C".
        CommonActivity detail = firstQuestionnaire();
        byText(list(detail), "满意").performClick();     // single choice: key A
        byText(list(detail), "徒步登山").performClick(); // multiple choice: keys A and C
        byText(list(detail), "农家美食").performClick();
        byText(list(detail), "观赏瀑布").performClick(); // checked, then unchecked again
        byText(list(detail), "观赏瀑布").performClick();
        ((EditText) row(list(detail), "您的其他建议").findViewById(R.id.item_qadetail_type3)).setText("多设座椅");
        // the score (type 4) is left unanswered: "-1"; the free text (type 3) is sent as typed
        assertEquals(JsonParser.parseString("[{\"sid\":\"1\",\"val\":\"A\"},{\"sid\":\"2\",\"val\":\"A,C\"},"
                + "{\"sid\":\"3\",\"val\":\"-1\"},{\"sid\":\"4\",\"val\":\"多设座椅\"}]"), submit(detail));
    }

    @Test
    public void afterARefreshEachQuestionIsSentOnceWithItsNewAnswer() {
        CommonActivity detail = firstQuestionnaire();
        byText(list(detail), "一般").performClick();
        ((QaDetailFragment) screen(detail)).onRefresh();
        // Expected below: exactly four entries, with sid 1 sent once, carrying C from the tap made
        // after the refresh, not the earlier choice. sid 4 has no val because nothing was typed.
        settle();
        byText(list(detail), "不满意").performClick();
        assertEquals(JsonParser.parseString("[{\"sid\":\"1\",\"val\":\"C\"},{\"sid\":\"2\",\"val\":\"-1\"},"
                + "{\"sid\":\"3\",\"val\":\"-1\"},{\"sid\":\"4\"}]"), submit(detail));
    }

    @Test
    public void multipleChoiceKeepsItsCheckedKeysAfterAFailedSubmitAndARebind() {
        // an option key of two characters
        JsonObject hiking = records("questionnaires", null, null).get(0).getAsJsonArray("questions").get(1)
                .getAsJsonObject().getAsJsonArray("options").get(0).getAsJsonObject();
        // The first option of question 2 gets the two-character key A1. The finally block restores
        // "A" for other tests.
        hiking.addProperty("key", "A1");
        try {
            CommonActivity detail = firstQuestionnaire();
            // the network is down for the first submit, which leaves the questions unanswered
            RecyclerView rows = list(detail);
            // Port 1 on the loopback address refuses the connection, so this submit fails. HOST is
            // reset in finally so later requests reach the backend again.
            APPRestClient.HOST = "http://127.0.0.1:1/dhz/";
            try {
                rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.item_qadetail_submit).performClick();
                settle();
            } finally {
                APPRestClient.HOST = backend.baseUrl();
            }
            // A failed submit keeps the detail screen open.
            assertFalse(detail.isFinishing());

            byText(rows, "徒步登山").performClick();
            byText(rows, "农家美食").performClick();
            // the rows are bound again, as when they scroll back into view
            rows.getAdapter().notifyDataSetChanged();
            settle();
            // After the rebind, each checkbox must show the state recorded before it.
            assertTrue(((CheckBox) byText(rows, "徒步登山")).isChecked());
            assertTrue(((CheckBox) byText(rows, "农家美食")).isChecked());
            assertFalse(((CheckBox) byText(rows, "观赏瀑布")).isChecked());
            byText(rows, "徒步登山").performClick(); // unchecked again
            // Unchecking A1 must remove that whole key, leaving only C for sid 2, while sid 1 and
            // sid 3 stay unanswered.
            assertEquals(JsonParser.parseString("[{\"sid\":\"1\",\"val\":\"-1\"},{\"sid\":\"2\",\"val\":\"C\"},"
                    + "{\"sid\":\"3\",\"val\":\"-1\"},{\"sid\":\"4\"}]"), submit(detail));
        } finally {
            hiking.addProperty("key", "A");
        }
    }
}
