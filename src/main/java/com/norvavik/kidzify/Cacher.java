package com.norvavik.kidzify;

import android.graphics.Bitmap;

/**
 * Circular undo buffer holding at most max bitmaps. Once it is full, each add overwrites and
 * recycles the oldest image.
 */
public class Cacher {

    private int max = 0;
    private Bitmap[] cache ;
    // O index apontará sempre para a última imagem adicionada
    int pointer = -1;

    // A classe é instanciada com o tamanho do array definindo o numero de Undo's possíveis
    Cacher(int max) {
        // max must be positive: add() takes the pointer modulo max, so 0 throws
        // ArithmeticException.
        this.max = max;

        // cria o array
        cache = new Bitmap[max];
    }

    /**
     * Null bitmaps are ignored. For example, with max 3 and pointer 2, the next add writes slot 0
     * and recycles the bitmap that was there.
     */
    public void add(Bitmap bm) {
        if(bm != null) {
            // incrementa o 'pointer' e utiliza o correspondente slot
            pointer = (pointer + 1) % max;

            // imagem antiga do slot atual
            Bitmap slot = cache[pointer];

            // adiciona a imagem no slot
            cache[pointer] = bm;

            // verifica se o slot estava ocupado e libera a imagem antiga
            if(slot != null && !slot.isRecycled()){
                slot.recycle();
            }
        }
    }

    /**
     * The returned bitmap passes to the caller: its slot is cleared, so a later reset() will not
     * recycle it.
     */
    public Bitmap undo() {
        Bitmap tmp = null;

        // carrega a imagem atual, começando pela última
        if(pointer >= 0 && pointer < max) {
            // recupera a imagem e libera o slot
            tmp = cache[pointer];
            cache[pointer] = null;

            // só recua o pointer se havia uma imagem no slot
            if (tmp != null) {

                // With max 3, undoing from slot 0 moves the pointer to 2, so images stored before
                // a wrap-around stay reachable.
                pointer--;
                if (pointer < 0) {
                    // o array é circular: volta para o último slot
                    pointer = max - 1;
                }
            }
        }

        // retorna a imagem carregada ou null caso não existam mais imagens
        return tmp;
    }

    /**
     * Recycles every bitmap still held, so none of them may be in use elsewhere when this runs.
     */
    public void reset(){
        // each slot holds an image, try to free the memory they use
        if(cache != null) {
            for (int i = 0; i < max; ++i) {
                if(cache[i] != null) {
                    if (!cache[i].isRecycled()) {
                        cache[i].recycle();
                    }
                    cache[i] = null;
                }
            }
        }
        // o pointer volta ao estado inicial (nenhuma imagem)
        pointer = -1;
    }

}
