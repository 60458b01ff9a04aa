/*
 * Holds fixed base addresses for the website, question bank, static files, cloud manager and video
 * resources, plus a default mode value of 1.
 */
package com.taltevan.base.common;

public class ApiConstants {


    public static final String websiteUrl="http://www.learning.example";
    public static final String questionBankUrl="http://tk.learning.example/";
    public static final String staticResourceUrl="http://s1.s.learning.example/";
    public static final String cloudManagerUrl="http://yun.learning.example/yunmanager/";
    public static final String videoResourceUrl="http://s3.v.learning.example/";
    public static final int defaultMode =1;

}
