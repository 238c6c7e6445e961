/*
 * Declares one call that takes a number and a currency acronym and returns an ElvishModel.
 */
package com.didi.rlab.uni_customer_business.polymer.elvish;

public interface ElvishService {

	ElvishModel currencyFormatComponentsWithNumber(double number, String currencyAcronym);

}
