/*
 * Package-private class with no fields, constructors or methods of its own.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.persistence;

class User {
}
