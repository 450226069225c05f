/*
 * Tallies votes and answers by option, with one StatisticItem per distinct option holding the
 * names of the students who chose it. The vote overload files a student's name under each voted
 * option. The answer overload also records response times and counts right and wrong answers
 * against rightAnswer. Both overloads append an item for an unseen option and may then reorder the
 * list by String.compareTo. getItems re-sorts the same list with StringUtils.Grouping_Collator,
 * while getNormalItems returns it in its current order.
 */
package com.cyvivo.interaction.model;

import com.cyvivo.interaction.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Statistic {
    private int wrongNum = 0;
    private int rightNum = 0;
    private String rightAnswer = null;
    private List<StatisticItem> items = null;
    private boolean needSort = false;

    public Statistic() {
        items = new ArrayList<StatisticItem>();
    }

    public Statistic(String rightAnswer) {
        this.rightAnswer = rightAnswer;
        items = new ArrayList<StatisticItem>();
    }

    /**
     * 统计学生投票的各个选项
     */
    public void add(FunctionStuVote messageAnsrStu) {
        // isFind is reset at the bottom of each pass. A match for one option therefore does not
        // stop a later unmatched option from getting its own item.
        boolean isFind = false;
        // Reading opts.length on a null array would throw, so getVoted must return an array. An
        // empty array adds nothing.
        String[] opts = messageAnsrStu.getVoted();
        for (int i = 0, len = opts.length; i < len; i++) {
            for (int j = 0, len2 = items.size(); j < len2; j++) {
                if (opts[i].equals(items.get(j).getOption())) {
                    isFind = true;
                    items.get(j).addName(messageAnsrStu.getName());
                    break;
                }
            }

            if (!isFind) {
                // Vote items pair the voter's name with a fixed time of 0.
                StatisticItem item = new StatisticItem(opts[i], messageAnsrStu.getName(), 0d);
                items.add(item);

                // With needSort on, the list is reordered after each new option by swapping every
                // pair whose earlier option compares not less than the later one. For example,
                // ["C","A","B"] becomes ["A","C","B"] and then ["A","B","C"]. The comparison is by
                // characters, so "10" lands before "9".
                if (items != null && needSort) {//阶数排序
                    for (int j = 0; j < items.size(); j++) {
                        int temp = j + 1;
                        for (int k = temp; k < items.size(); k++) {
                            if (items.get(j).getOption().compareTo(items.get(k).getOption()) >= 0) {
                                StatisticItem statisticItem = items.get(j);
                                items.set(j, items.get(k));

                                items.set(k, statisticItem);
                            }
                        }
                    }
                }
                continue;
            }
            isFind = false;
        }

    }

    /**
     * 为选择题统计学生答案
     */
    public void add(FunctionAnsrStu messageAnsrStu) {
        boolean isFind = false;
        String opts = messageAnsrStu.getOpts();

        // A null rightAnswer sends every answer to wrongNum. Otherwise only an exact,
        // case-sensitive match counts as right, so "AB" and "BA" differ.
        if (rightAnswer != null && opts.equals(rightAnswer)) {//答题情况统计
            rightNum++;
        } else {
            wrongNum++;
        }

        for (int i = 0, len = items.size(); i < len; i++) {
            if (opts.equals(items.get(i).getOption())) {
                isFind = true;
                // Name and time are added together, so one item's names and times stay paired by
                // index.
                items.get(i).addName(messageAnsrStu.getName());
                items.get(i).addTime(messageAnsrStu.getResponseTime());
                break;
            }
        }

        if (!isFind) {
            StatisticItem item = new StatisticItem(opts, messageAnsrStu.getName(), messageAnsrStu.getResponseTime());
            items.add(item);

            // Unlike the vote path, this reorder runs for every new option regardless of needSort.
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    int temp = i + 1;
                    for (int j = temp; j < items.size(); j++) {
                        if (items.get(i).getOption().compareTo(items.get(j).getOption()) >= 0) {
                            StatisticItem statisticItem = items.get(i);
                            items.set(i, items.get(j));

                            items.set(j, statisticItem);
                        }
                    }
                }
            }
        }

    }

    public List<StatisticItem> getItems() {
        // Sorts the stored list in place, so the order seen later through getNormalItems changes
        // too.
        Collections.sort(items, StringUtils.Grouping_Collator);
        return items;
    }

    public List<StatisticItem> getNormalItems() {
        return items;
    }

    public void setItems(List<StatisticItem> items) {
        this.items = items;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public boolean isNeedSort() {
        return needSort;
    }

    public void setNeedSort(boolean needSort) {
        this.needSort = needSort;
    }
}
