/*
 * Sends one plain-text message over SMTP with JavaMail. The setters fill in the sender,
 * recipients, subject and body. send() builds a session from a copy of the system properties with
 * authentication switched on, and its authenticator returns the constructor's user and password
 * whenever the session asks.
 */
package com.cylatra.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain-text mail sent over SMTP. The server is JavaMail's mail.smtp.host and mail.smtp.port,
 * read from the system properties; the user and password log in where the server asks for it.
 */
public class Mail {

    private final String mUser;
    private final String mPassword;
    private String[] mTo;
    private String mFrom;
    private String mSubject;
    private String mBody;

    public Mail(String user, String password) {
        mUser = user;
        mPassword = password;
    }

    /**
     * The array is stored as given, and send() iterates it, so a null array there throws.
     */
    public void setTo(String[] to) {
        mTo = to;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public boolean send() throws MessagingException {
        Properties props = new Properties();
        // Because this is a copy, setting mail.smtp.auth here leaves the system properties
        // unchanged.
        props.putAll(System.getProperties());
        props.put("mail.smtp.auth", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(mUser, mPassword);
            }
        });

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mFrom));
        // Each address becomes a TO recipient; one that InternetAddress cannot parse throws
        // AddressException, a MessagingException.
        for (String to : mTo) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
        }
        message.setSubject(mSubject);
        message.setText(mBody);
        Transport.send(message);
        // Failures leave as MessagingException from Transport.send, so the result is true whenever
        // the method returns.
        return true;
    }
}
