package org.minovik.hyti.connector.cottontail.rx

import io.reactivex.b_2

/**
 * Sets the subscribe scheduler and observes on the main thread.
 */
fun b_2.applySchedulers(): b_2 =
        this
                .b(io.reactivex.h.a_2.Vj())
                .a(io.reactivex.a.b.a_2.Uk())
