// Stand-in for Firebase Common KTX's Firebase entry point.
package com.google.firebase.ktx

object Firebase
