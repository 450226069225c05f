/*
 * Declares an empty class with no fields and no methods of its own.
 */
package com.cyvivo.interaction.model;

public class ConnectionLost {

}
