package com.syvitia.a.b.a;

/**
 * The recycler that each ApiCallBack is made with, grouping the calls of one owner. Nothing in
 * this code base recycles a group, so it holds no state.
 */
public class a {
}
