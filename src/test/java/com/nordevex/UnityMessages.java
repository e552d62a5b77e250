package com.nordevex;

import com.nordevex.provider.ActivityProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/**
 * Captures what the Unity stand-in prints for each message, and afterwards lets go of the test's
 * application context: ActivityProvider keeps only the first it is given, and each test's
 * application is to be that first one, as in a new process.
 */
public class UnityMessages extends ExternalResource {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Override
	protected void before() {
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@Override
	protected void after() {
		System.setOut(out);
		ActivityProvider.context = null;
	}

	/** The message as the stand-in prints it, e.g. sent("productsReceived", "") */
	public boolean sent(String method, String parameter) {
		return printed.toString().contains("UnitySendMessage(StoreKitObject, " + method + ", " + parameter + ")\n");
	}

	public String text() {
		return printed.toString();
	}
}
