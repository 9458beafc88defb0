package app.models;

import androidx.lifecycle.o0_2;

public class DefaultViewModel extends o0_2 {
}
