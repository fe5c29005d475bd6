/*
 * Tests two parts of the easyinternet layer under the service runner: that
 * EasyResponseObjectParser fills an object that already exists from JSON text, and that a failed
 * background request reaches its listener on the main thread. The parsing test feeds nested
 * objects, lists of objects, and numbers written both as JSON numbers and as strings, then reads
 * the fields back. The request test points at a local port with no server and runs the main looper
 * until the error handler has run.
 */
package com.evlavan.easyinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.velmenix.sounddetection.model.api.entity.LoginAuthObj;
import com.velmenix.sounddetection.model.api.entity.PlistObj;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

import stubs.service.ServiceTestRunner;

@RunWith(ServiceTestRunner.class)
public class EasyInternetTest {
    @Test
    public void parserFillsNestedObjectsListsAndNumbersGivenEitherWay() throws Exception {
        // errno is a JSON number here but is read back as the string "200". "extra" has no field
        // to match. The second bottle has no upper_limit, so that field should stay null.
        String json = "{\"errno\":200,\"user\":{\"uid\":7,\"company\":\"水利署\"},\"extra\":1,"
                + "\"bottle\":[{\"fcd_sn\":\"A1\",\"upper_limit\":\"2\"},{\"fcd_sn\":\"A2\"}]}";
        LoginAuthObj login = new LoginAuthObj(json);
        // Set after construction and absent from the JSON, so it checks that parsing leaves fields
        // without a key untouched.
        login.errmsg = "kept";
        EasyResponseObjectParser.startParsing(json, login);

        assertEquals("200", login.errno);
        assertEquals("kept", login.errmsg);
        assertEquals("7", login.user.uid);
        assertEquals("水利署", login.user.company);
        assertEquals(2, login.bottle.size());
        assertEquals("2", login.bottle.get(0).upper_limit);
        assertEquals("A2", login.bottle.get(1).fcd_sn);
        assertNull(login.bottle.get(1).upper_limit);

        PlistObj plist = new PlistObj();
        // The reverse case: owner is given as the string "1" and as the number 0, and both end up
        // in an int field.
        EasyResponseObjectParser.startParsing("{\"list\":[{\"owner\":\"1\",\"stations\":[{\"id\":\"30\"}]},{\"owner\":0}]}", plist);
        assertEquals(1, plist.list.get(0).owner);
        assertEquals("30", plist.list.get(0).stations.get(0).id);
        assertEquals(0, plist.list.get(1).owner);
    }

    @Test
    public void failedCallReachesTheListenerOnTheMainThread() throws Exception {
        AtomicReference<Thread> handledOn = new AtomicReference<>();
        // Nothing listens on port 1.
        new EasyHttpRequest(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1")
                .executeInBackground("/status", new OnEasyApiCallbackListener() {
                    @Override
                    public void onDone(EasyResponseObject response) {
                        fail("no reply expected");
                    }

                    @Override
                    public boolean onExceptionHandle(Exception e) {
                        handledOn.set(Thread.currentThread());
                        return true;
                    }
                });
        // Polls for up to 10 s. Each turn runs queued main-thread work, so a handler posted from
        // the background thread can run.
        long end = System.currentTimeMillis() + 10000;
        while (handledOn.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Compares the thread object itself, so a handler called directly on the background thread
        // fails the test.
        assertSame(Looper.getMainLooper().getThread(), handledOn.get());
    }
}
