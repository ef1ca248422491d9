/*
 * Handles the one-shot read of a sale's client in the automatic startup chain. On success it
 * stores the client in the activity, shows the name and moves on to loading the sale. On an error
 * or a missing record it shows a warning and the chain stops there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ClienteVendaListener implements ValueEventListener {
    final ClienteVendaLoader loader;

    ClienteVendaListener(ClienteVendaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.owner.mostrarAviso("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter o perfil do cliente referente a venda selecionada:\n\n" + databaseError.getMessage().toString(),
                "Ok!");

        if (loader.progress != null) {
            loader.progress.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Clientes encontrado = dataSnapshot.getValue(Clientes.class);
        // getValue yields null when no record exists at the path, so nothing is stored and the
        // sale is never requested.
        if (encontrado == null) {
            if (loader.progress != null) {
                loader.progress.dismiss();
            }
            loader.owner.mostrarAviso("Ops, um erro :(",
                    "O cliente referente a venda selecionada não foi encontrado.",
                    "Ok!");
            return;
        }
        loader.owner.cliente = encontrado;
        loader.owner.clienteNome.setText(loader.owner.cliente.getNome());

        // The progress dialog is closed before carregarVendaPorUid opens its own, so only one is
        // up at a time.
        if (loader.progress != null) {
            loader.progress.dismiss();
        }

        loader.owner.carregarVendaPorUid(loader.vendaUid);
    }
}
