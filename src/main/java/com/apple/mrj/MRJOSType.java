/*
 * Value type with two constructors; neither one keeps the code string it is passed.
 */
package com.apple.mrj;

public class MRJOSType {
    public MRJOSType() { }
    
    public MRJOSType( String code ) { }
}
