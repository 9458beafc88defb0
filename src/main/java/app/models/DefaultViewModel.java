package app.models;

import androidx.lifecycle.ViewModel;

public class DefaultViewModel extends ViewModel {
}
