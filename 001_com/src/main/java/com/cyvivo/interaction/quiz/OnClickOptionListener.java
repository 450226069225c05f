/*
 * Receives the answer value that quiz JavaScript reports on an option click.
 */
package com.cyvivo.interaction.quiz;

public interface OnClickOptionListener {
    void onClick(String currentAnsr);
}
