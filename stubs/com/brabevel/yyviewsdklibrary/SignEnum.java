// Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary), which is not available.
package com.brabevel.yyviewsdklibrary;

/** The signers YYSDK.isRightSign can be asked about. */
public enum SignEnum {
    cyvidor
}
