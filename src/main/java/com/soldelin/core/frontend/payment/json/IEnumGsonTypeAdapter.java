/*
 * An enum that travels in JSON as its integer value: reads and sets that value, and maps an
 * integer back to its constant.
 */
package com.soldelin.core.frontend.payment.json;

public interface IEnumGsonTypeAdapter {
	int getValue();

	void setValue(int value);

	IEnumGsonTypeAdapter valueOf(int value);
}
