/*
 * Empty marker interface: it declares no methods, constants or behavior.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.presentation;

public interface MenuPresentable {
}
