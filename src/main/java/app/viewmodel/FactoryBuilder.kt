/*
 * Collects ViewModel initializers and turns them into one InitializerViewModelFactory. Add every
 * initializer before build, which copies the list into an array.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import kotlin.reflect.KClass

class FactoryBuilder {

    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: CreationExtras.() -> T
    ) {
        // Pairs the lambda with clazz.java, the key the factory matches requested classes against.
        initializers.add(
            ViewModelInitializer(clazz.java, initializer)
        )
    }

    fun build(): ViewModelProvider.Factory {
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
