/*
 * Stands in for the org.helianto framework. Anything that has an address located in a province.
 */
package org.helianto.core;

public interface Addressee {

	Province getProvince();

}
