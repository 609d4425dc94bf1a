/*
 * Checks the host application's handling of uncaught exceptions. A crash on a new thread is mailed
 * over SMTP and then passed on to the platform handler, which the application records in a static
 * list. The mail host and port are set through system properties that point at a local GreenMail
 * server on a free port, and they are cleared after each test.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatra.HostApplication;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class CrashMailTest {

    /**
     * Binding port 0 makes the system pick an unused port, which is freed at once. It is then
     * given to the mail server or, in the failure test, left unbound so connections are refused.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Throwable crash() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // Joining waits until the thread has died, by which point its uncaught handler has run.
        // The platform list must then hold exactly this crash.
        thread.join();
        assertEquals(1, HostApplication.sPlatformCrashes.size());
        return HostApplication.sPlatformCrashes.get(0);
    }

    @After
    public void clearSettings() {
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    @Test
    public void anUncaughtExceptionIsMailedThenThePlatformHandlerRuns() throws Exception {
        int port = freePort();
        GreenMail server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        server.setUser("errors@crash-reports.example", "MAIL_PASSWORD_PLACEHOLDER");
        server.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(port));
        try {
            Throwable crash = crash();
            MimeMessage[] received = server.getReceivedMessages();
            // one mail, delivered to each of its two recipients
            assertEquals(2, received.length);
            MimeMessage mail = received[0];
            assertEquals("errors@crash-reports.example", mail.getFrom()[0].toString());
            assertEquals(2, mail.getRecipients(Message.RecipientType.TO).length);
            // The subject is built from a version, the package name and the exception's message.
            assertEquals("#crash v.1.0 com.cylatra.lwm: boom", mail.getSubject());
            assertTrue(GreenMailUtil.getBody(mail).contains("java.lang.IllegalStateException: boom"));
            assertEquals("boom", crash.getMessage());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withNoServerTheFailureIsLoggedAndThePlatformHandlerStillRuns() throws Exception {
        // Nothing listens on this port, so sending fails. The failure is logged under the tag
        // "TAG" and the platform handler still receives the crash.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(freePort()));
        assertEquals("boom", crash().getMessage());
        assertTrue(ShadowLog.getLogsForTag("TAG").toString().contains("email stuff fucked up with exception"));
    }
}
