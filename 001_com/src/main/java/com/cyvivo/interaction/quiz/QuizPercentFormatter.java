/*
 * Chart percent formatter whose default pattern shows two decimals with thousands grouping, e.g.
 * 1234.5 as 1,234.50.
 */
package com.cyvivo.interaction.quiz;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.DecimalFormat;

public class QuizPercentFormatter extends PercentFormatter {

    public QuizPercentFormatter() {
        super();
        this.mFormat = new DecimalFormat("###,###,##0.00");
    }

    /**
     * Uses the caller's pattern, replacing the format set by the parent's constructor.
     */
    public QuizPercentFormatter(DecimalFormat format) {
        this.mFormat = format;
    }
}
