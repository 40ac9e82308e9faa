/*
 * Static string helpers for date parsing, blank checks, extracting Chinese characters from names,
 * validating and joining mobile numbers, and matching URLs. getLastWord relies on filterName,
 * which relies on the two regexCheck overloads. generateInvestPhone validates each space-separated
 * token with isEmpty and checkMobilePhoneNum and joins them with commas, while getSpacePhoneStr
 * turns a comma list back into space-separated text.
 */
package com.beldano.umgrit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 字符串  转  日期
     * @param str
     * @return date
     */
    public static Date string2Date2(String str) {
        return StringUtils.string2Date(str,"yyyy-MM-dd HH:mm");
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only text and the word "null" in any case, for example " NULL ", count as
        // empty.
        return str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * A new SimpleDateFormat is built on each call; a bad pattern or unparsable text returns null
     * instead of throwing.
     */
    public static Date string2Date(String str,String pattern){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(str);
        }catch(Exception e){
            return null;
        }
    }

    /**
     * 获取过滤后姓名的最后两个字（不足两个字时取全部）
     * @param name 姓名
     * @return the string
     */
    public static String getLastWord(String name) {
        String re = "";
        if(name==null){
            return re;
        }
        // Only characters in U+4E00 to U+9FA5 survive filtering, so for a filtered length of 3
        // this takes substring(1, 3), for length 1 the whole text, and for length 0 "".
        String nL = filterName(name);
        int nL_length=nL.length();
        //取最后两个字
        if(nL_length>1){
            re = nL.substring(nL_length-2,nL_length);
        }else if(nL_length>0){
            re = nL.substring(nL_length-1,nL_length);
        }
        return re;
    }

    /**
     * 过滤姓名中的标点及部分字符
     */
    public static String filterName(String s){
        String r = regexCheck(s,REGEX_LEGAL_CHARACTERS_OF_NAME);
        return r.length()==0?"":r;
    }

    static final int REGEX_LEGAL_CHARACTERS_OF_NAME=0;
    static final int REGEX_LEGAL_ENGLISH_CHARACTERS=1;
    static final int REGEX_LEGAL_NUMBER_CHARACTERS=2;
    /**
     * 根据不同的规则检查与提取出符合规范的字符。
     */
    public static String regexCheck(String s,int type){
        switch (type){
            case REGEX_LEGAL_CHARACTERS_OF_NAME://名字取合法字符
                // Listed punctuation and a few lowercase letters are removed first; the regex
                // below then strips every character outside the CJK range U+4E00 to U+9FA5.
                String[] bad_string={",","，",".","。","“","”","\"","-","+","{","}","『","』","?","？","×","*","x","y","!","@","#","$","^","z","v","w","~","%","&","(",")","|","'","/","～","！","￥","…","（","）","—","：",".","》","《","；","‘","【","】","、"};
                for(int i= 0;i<bad_string.length;i++){
                    s = s.replace(bad_string[i],"");
                }
                return regexCheck(s,"[^\\u4e00-\\u9fa5]");
            case REGEX_LEGAL_ENGLISH_CHARACTERS://提取合法的英文字母
                return regexCheck(s,"[^A-Za-z]");
            case REGEX_LEGAL_NUMBER_CHARACTERS://提取合法的数字
                return regexCheck(s,"[^0-9]");
        }
        // An unknown type returns s unchanged and untrimmed.
        return s;
    }

    public static String regexCheck(String s, String regex) {
        try {
            // Every match of regex is deleted and the rest trimmed; any exception, including a
            // null s or an invalid regex, gives "".
            return Pattern.compile(regex).matcher(s).replaceAll("").trim();
        }catch(Exception e){
            return "";
        }
    }

    /**
     * 验证手机号码并拼接手机号码
     * @param phone
     * @return return[0]判断是否可以拼接，return[1] 是验证失败以后的手机号/拼接后的手机号
     */
    public static String[] generateInvestPhone(String phone){
        String[] returnStr = new String[2];
        // Splits on single spaces, so repeated spaces yield empty tokens, which isEmpty skips
        // below; a null phone throws NullPointerException.
        String[] splitPhone = phone.split(" ");

        String a = "";
        for( int i = 0 ; i < splitPhone.length ; i ++ ){
            if( !StringUtils.isEmpty(splitPhone[i])){
                if( !StringUtils.checkMobilePhoneNum(splitPhone[i])){

                    // The first invalid token stops the scan and is returned with "0".
                    returnStr[0] = "0";
                    returnStr[1] = splitPhone[i];
                    return returnStr;
                }
                a += ","+splitPhone[i];
            }

        }

        int total = a.length();

        returnStr[0] = "1";
        // a is built with a leading comma, e.g. ",A,B", which substring(1, total) drops to give
        // "A,B"; with no tokens the result is {"1", ""}.
        returnStr[1] = total == 0 ? a : a.substring(1,total);


        return returnStr;
    }


    /**
     * 检查手机号码格式是否遵循规范
     */
    public static boolean checkMobilePhoneNum(String mobile){
        // Length check first, then the regex demands a leading 1, a second digit 3 to 9 and nine
        // further digits.
        if(mobile.length()!=11){
            return false;
        }
        // 验证规则：以1标头，第二位数为3-9，后面9位数 只要是任意数就好
        String regex = "^(1[3-9]\\d{9}$)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    public static String getSpacePhoneStr(String phoneStr){
        String[] stringArray = phoneStr.split(",");
        String result = "";
        for(int i = 0; i < stringArray.length; i++){
            // Each element gets a leading space, so "A,B" becomes " A B", starting with a space.
            result += " "+stringArray[i];



        }
        return result;
    }

    public static boolean isHttpUrl(String url) {
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";// 设置正则表达式

        Pattern p = Pattern.compile(//定义模式
                regex);
        // The whole trimmed string must match the pattern; a null url throws NullPointerException.
        Matcher m = p.matcher(url.trim());
        return m.matches();//返回 判断结果
    }

    public static String getShortName(String name) {
        // Ignores name and always returns "".
        return "";
    }
}
