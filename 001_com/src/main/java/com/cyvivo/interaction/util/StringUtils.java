/*
 * String and path helpers: a check for an IPv4-shaped string, creation of a temporary capture
 * path, zero-padding of every digit run inside a string, and a collator comparator over
 * StatisticItem temp numbers. changeIntToSpecifyLength splits its input into alternating text and
 * digit runs and pads each run through changeIntLength, so that "1" orders before "11" when the
 * strings are compared as text.
 */
package com.cyvivo.interaction.util;

import android.os.Environment;

import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.StatisticItem;

import java.io.File;
import java.math.BigInteger;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isIpAddress(String address) {
        String regEx = "\\d+\\.\\d+\\.\\d+\\.\\d+";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(address);
        return matcher.matches();
    }

    public static String getBitmapPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cyvivo/InterAss/temp/";

        // Each call overwrites GlobalConfig.Name.sTempCaptureName with a new UUID-based name.
        GlobalConfig.Name.sTempCaptureName = TextUtils.getUUID() + ".jpg";
        String bitmapPath = path + GlobalConfig.Name.sTempCaptureName;

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        FileUtils.createNoMediumFile(path);

        return bitmapPath;
    }

    /**
     * 字符串 '11' 和 '1' 是大小顺序
     *
     * @return
     */
    public static String changeIntToSpecifyLength(String answer) {
        // Example: "a11b1" gives strL ["11","1"], strS ["a","b"] and strLS
        // ["000000011","000000001"], so the result is "a000000011b000000001". Runs longer than
        // nine digits keep all their digits.
        List<String> strL = new ArrayList<String>();
        List<String> strS = new ArrayList<String>();
        List<String> strLS = new ArrayList<String>();

        // Behaves as [0-9]+ with greedy matching, so each find takes one whole digit run.
        String reg = "[0-9]+([0-9]+)?";
        Matcher matcher = Pattern.compile(reg).matcher(answer);
        int end = 0;
        while (matcher.find()) {
            strL.add(matcher.group());
            int start = matcher.start() != 0 ? matcher.start() : 0;
            strS.add(answer.substring(end, start));
            end = matcher.end();
        }
        //把截出来的数字类型的字符串，转换成整形，并且格式化
        if (!strL.isEmpty()) {
            System.out.println(strL.toString());
            for (String in : strL) {
                strLS.add(changeIntLength(in, 9));
            }
        }

        System.out.println(strS.toString());
        System.out.println(strLS.toString());

        if (strS.size() == strLS.size()) {
            String sr = "";
            for (int i = 0; i < strL.size(); i++) {
                //把两个集合的对应的数据合二为一
                sr += strS.get(i) + strLS.get(i);
            }
            // Appends the text after the last digit run; with no digits the loop does nothing and
            // answer.substring(0) returns the input unchanged.
            return sr + answer.substring(end);
        }

        return answer;
    }

    private static String changeIntLength(String intString, int length) {
        if (intString != null && !intString.equals("")) {
            BigInteger numInt = new BigInteger(intString);//取数字  
            char[] ca = new char[length];
            for (int i = 0; i < length; i++) {
                ca[i] = '0';
            }
            String temString = new String(ca);
            // A pattern of n zeros pads to at least n digits with no grouping; for example, 42
            // with n=9 becomes "000000042".
            DecimalFormat df = new DecimalFormat(temString); //格式化数字
            intString = df.format(numInt);
        }

        return intString;
    }


    /**
     * 分组Namecomparator
     */
    public static Comparator<StatisticItem> Grouping_Collator = new Comparator<StatisticItem>() {
        // Uses the default-locale Collator and compares getTempNum strings; one instance is shared
        // by every use of this static comparator.
        private final Collator sCollator = Collator.getInstance();

        public int compare(StatisticItem object1, StatisticItem object2) {
            return sCollator.compare(object1.getTempNum(), object2.getTempNum());
        }
    };
}
