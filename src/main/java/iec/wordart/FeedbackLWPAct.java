package iec.wordart;

import iec.adcrosssell.FeedbackAct;

/**
 * The app's feedback screen (menu Feedback), the cross-sell library's feedback form.
 */
public class FeedbackLWPAct extends FeedbackAct {
}
