/*
 * Checks the message screen that the menu's sms button leads to. A phone prompt must take a valid
 * number before smsreport_main opens. That screen's list fills from the service after it opens, so
 * each test waits on the adapter before reading it. Each test builds its own Clinic, one of them
 * with extra service data, so there is no shared setup, and stopClinic needs every test to have
 * set clinic.
 */
package com.valretro.his_sick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Clinic clinic;

    @After
    public void stopClinic() {
        clinic.stop();
    }

    @Test
    public void messagesAskForThePhoneThenListPublicAndOwnMessagesAndDeleteOne() throws Exception {
        clinic = new Clinic();
        Clinic.click(clinic.signIn(), R.id.rlt_sms_btn);
        phone("0912");
        // Four digits get the wrong-number toast, and the prompt is answered again with the full
        // number.
        assertEquals("شماره تلفن  صحیح وارد نشده است", Clinic.toast());
        phone("09121234567");
        smsreport_main messages = Clinic.next();
        ListView list = messages.findViewById(R.id.list_smsrep);
        Clinic.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        String shown = items(list);
        // Both the private-message line and the public-message line appear, while no item holds
        // the word تایید.
        assertTrue(shown.contains("پیام خصوصی : نتیجه"));
        assertTrue(shown.contains("پیام عمومی : ساعت"));
        assertFalse(shown.contains("تایید"));

        // A long click on item 0 asks for confirmation; the positive answer deletes the message
        // and gives the record-deleted toast.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(Clinic.dialogMessage().startsWith("آیا می خواهید اطلاعات پیام"));
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("رکورد مورد نظر حذف شد", Clinic.toast());
    }

    @Test
    public void aMessageWithACommaIsListedWithTheOthers() throws Exception {
        // Appends one message row whose text holds both a Persian comma and an ASCII comma; the
        // list must still reach five entries with it.
        clinic = new Clinic(Clinic.data(text -> text
                + "message|6|0|1405/09/10|08:00|بیمه نامه ها، تا آخر ماه, تمدید می شوند\n").toString());
        Clinic.click(clinic.signIn(), R.id.rlt_sms_btn);
        phone("09121234567");
        smsreport_main messages = Clinic.next();
        ListView list = messages.findViewById(R.id.list_smsrep);
        Clinic.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(5, list.getAdapter().getCount());
    }

    /**
     * Types into the prompt dialog's field and confirms it.
     */
    private static void phone(String number) {
        ((EditText) Clinic.dialog().findViewById(R.id.et_tel_prompt)).setText(number);
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static String items(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.append(list.getAdapter().getItem(i)).append('\n');
        return all.toString();
    }
}
