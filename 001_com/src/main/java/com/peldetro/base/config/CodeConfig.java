/*
 * Shared integer codes. GET_PERMISSION is the message BaseApplication.getIntent posts when no
 * intent is set, and the nested classes group module and author codes, with the modules 100 apart.
 */
package com.peldetro.base.config;

public class CodeConfig {
    public static int GET_PERMISSION = 99;
    public static boolean IS_RSA_URL = true;

    public static class Module {
        public static final int App = 0;
        public static final int Cookiee = 100;
        public static final int Control = 200;
        public static final int Login = 300;
        public static final int IComet = 400;
        public static final int Message = 500;
        public static final int Interaction = 600;
        public static final int FilePicker = 700;
    }

    public static class Author {
        public static final int WangZhe = 2000;
        public static final int WangYu = 7000;
    }
}
