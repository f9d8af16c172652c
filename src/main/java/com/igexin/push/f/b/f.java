/*
 * Holds the single e instance that e.g() returns, created when f is first loaded.
 */
package com.igexin.push.f.b;

class f {
    static final e cP = new e();
}
