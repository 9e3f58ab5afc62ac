package ru.pelraro.mymusic.screen.search;
