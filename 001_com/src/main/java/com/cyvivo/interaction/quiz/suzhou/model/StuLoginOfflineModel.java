/*
 * Declares an empty model class with no fields or methods.
 */
package com.cyvivo.interaction.quiz.suzhou.model;

public class StuLoginOfflineModel {

}
