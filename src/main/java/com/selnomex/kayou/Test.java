/*
 * Empty program entry point; running it does nothing.
 */
package com.selnomex.kayou;

public class Test {
    public static void main(String args[]){
    }
}
