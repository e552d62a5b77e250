package com.nordevex;

import com.nordevex.provider.ActivityProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/**
 * Starts each test with no application context kept from an earlier one (ActivityProvider keeps
 * only the first it is given) and captures what the Unity stand-in prints for each message.
 */
public class UnityMessages extends ExternalResource {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Override
	protected void before() {
		ActivityProvider.context = null;
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@Override
	protected void after() {
		System.setOut(out);
	}

	/** The message as the stand-in prints it, e.g. sent("productsReceived", "") */
	public boolean sent(String method, String parameter) {
		return printed.toString().contains("UnitySendMessage(StoreKitObject, " + method + ", " + parameter + ")\n");
	}

	public String text() {
		return printed.toString();
	}
}
