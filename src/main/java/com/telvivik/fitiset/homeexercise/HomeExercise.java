package com.telvivik.fitiset.homeexercise;

import com.telvivik.fitiset.exercise.ExerciseActivity;

/**
 * Lists the exercises that need no equipment, from the "homeexercise" feed, in the exercise
 * screen's layout and adapter.
 */
public class HomeExercise extends ExerciseActivity {

    @Override
    protected String feed() {
        return "homeexercise";
    }
}
