package com.torrino.companion.modules.medreminders;

/** Marker interface. */
interface ReminderMarker {}
