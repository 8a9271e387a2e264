/*
 * Declares no members, so it gives its users no constants.
 */
package com.github.evranex.tally.common.constants;

public interface ApiUri {

}
