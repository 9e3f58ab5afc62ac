package ru.pelraro.mymusic.screen.startup;
